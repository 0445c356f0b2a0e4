/*
 * Subclasses the support library's FileProvider without adding any behaviour.
 */
package com.mivorio.dev628990.app927723;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
