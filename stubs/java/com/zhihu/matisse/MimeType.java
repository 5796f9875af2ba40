// Stand-in for Matisse (com.zhihu.matisse), not served by any registry here: the calls the editor stand-in
// (com.github.irshulx.Editor.openImagePicker) and CommunityAddNewActivity make; it uses the system picker.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), WEBP("image/webp");

    final String type;

    MimeType(String type) { this.type = type; }

    public static Set<MimeType> ofImage() { return EnumSet.allOf(MimeType.class); }
}
