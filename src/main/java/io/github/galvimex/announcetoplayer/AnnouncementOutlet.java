/*
 * Names the three places a step can be shown.
 */
package io.github.galvimex.announcetoplayer;

public enum AnnouncementOutlet {
    CHAT,
    ACTIONBAR,
    TITLE
}
