// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx.models;

public enum EditorTextStyle { H1, H2, H3, ITALIC, INDENT, OUTDENT }
