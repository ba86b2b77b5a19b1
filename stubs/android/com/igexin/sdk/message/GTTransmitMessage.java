// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message): the payload of one transmitted push.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
