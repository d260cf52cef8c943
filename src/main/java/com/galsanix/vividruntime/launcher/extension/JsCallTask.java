/*
 * Runnable that calls JsBridge.dispatch with a request id and a message, passing a
 * MyAvatar$1AvatarJSObj built from the same avatar and request id.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.JsBridge;

final class JsCallTask implements Runnable {
    final MyAvatar avatar;
    final int requestId;
    final String message;

    JsCallTask(MyAvatar avatar, int requestId, String message) {
        this.avatar = avatar;
        this.requestId = requestId;
        this.message = message;
    }

    public final void run() {
        JsBridge js = this.avatar.bridge;
        JsBridge.dispatch(this.requestId, this.message, new MyAvatar$1AvatarJSObj(this.avatar, this.requestId));
    }
}
