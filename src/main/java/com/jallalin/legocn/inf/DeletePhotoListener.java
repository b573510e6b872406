/*
 * Receives the position passed to the delete-photo dialog once it is confirmed.
 */
package com.jallalin.legocn.inf;

public interface DeletePhotoListener {
    void onPhotoDelete(int position);
}
