package com.dalvilix.wd.listener;

/**
 * Full-video ad callbacks; it adds nothing to WBaseListener and only gives this kind its own type.
 */
public interface WFullVideoListener extends WBaseListener {
}
