// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx.models;

/** Kind of one block of the editor; the name is also the block's data-tag in the HTML. */
public enum EditorType { input, img, hr, ul, ol, link }
