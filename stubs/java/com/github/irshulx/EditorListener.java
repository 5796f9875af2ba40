// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx;

import android.graphics.Bitmap;
import android.text.Editable;
import android.widget.EditText;

import com.github.irshulx.models.OGMeta;

public interface EditorListener {
    /** An image block was added: upload it, then call Editor.onImageUploadComplete / onImageUploadFailed with uuid.
     *  imageUrl is the image's src when it came from render(html), "" for a new picture. */
    void onUpload(Bitmap image, String uuid, String imageUrl);
    void onTextChanged(EditText editText, Editable text);
    void onImageClicked(String url);
    /** An admin long-pressed an uploaded image: it becomes the post's thumbnail ("" when unset again). */
    void onSetDefaultImageChanged(String defaultImageUrl);
    void onUrlLinkClicked(String url);
    /** insertLink() fetched the page; hand the preview back with Editor.insertImage(bitmap or null, meta). */
    void onOGPFetchResult(OGMeta ogMeta);
    /** render(html) has handed every image of the HTML to onUpload. */
    void onContentImagesDownloadComplete();
}
