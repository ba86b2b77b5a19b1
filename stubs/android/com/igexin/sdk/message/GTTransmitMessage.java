// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message): the payload of one transmitted push.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
