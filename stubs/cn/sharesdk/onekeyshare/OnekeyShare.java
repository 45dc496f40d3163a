/*
 * Stand-in for ShareSDK's one-key share page (a social service that no registry serves): the
 * bare class that the player's field names.
 */
package cn.sharesdk.onekeyshare;

public class OnekeyShare {
}
