// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx.models;

/** The tag of every child view of the Editor: what the block is and, for an image, its uploaded path. */
public class EditorControl {
    public EditorType Type;
    public String path;       // img: the server URL once uploaded, null before
    public String uuid;       // img: the key of onUpload / onImageUploadComplete
    public OGMeta meta;       // link (and an image fetched for a link)
    public int heading;       // input: 0, or 1..3 for H1..H3
    public boolean italic;
    public int indent;

    public EditorControl(EditorType type) {
        Type = type;
    }
}
