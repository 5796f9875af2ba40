// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx.models;

/** A link preview: the page's address and its og:title / og:image (image: a local file path, or empty). */
public class OGMeta {
    private final String url, title, image;

    public OGMeta(String url, String title, String image) {
        this.url = url;
        this.title = title;
        this.image = image;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
}
