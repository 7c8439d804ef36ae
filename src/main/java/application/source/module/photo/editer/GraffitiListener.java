/*
 * Callbacks for editor events: text editing, readiness, saved result and mosaic bitmaps, errors,
 * text selection.
 */
package application.source.module.photo.editer;

import android.graphics.Bitmap;

public interface GraffitiListener {

    void onEditText(boolean showDialog, String text);

    void onReady();

    void onSaved(Bitmap resultBitmap, Bitmap mosaicBitmap);

    void onError(int what, String msg);

    void onSelectedText(boolean selected);

}
