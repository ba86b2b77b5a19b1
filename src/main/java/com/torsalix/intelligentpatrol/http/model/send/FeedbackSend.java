package com.torsalix.intelligentpatrol.http.model.send;

public class FeedbackSend extends BaseSend {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
