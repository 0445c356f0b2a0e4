/*
 * Callback that receives the adapter position of the tapped item.
 */
package com.mivorio.dev628990.app927723;

public interface ItemClickListener {
    void openContent(int position);
}
