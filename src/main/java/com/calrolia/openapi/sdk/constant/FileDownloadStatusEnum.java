/*
 * Pairs each file download status code, held as a short numeric string, with a message stored as a
 * Unicode-escaped literal.
 */
package com.calrolia.openapi.sdk.constant;

/**
 * 文件下载状态
 */
public enum FileDownloadStatusEnum {

    /**
     * Codes run 0 through 4 and then jump to 9 for OTHER, so they do not form a contiguous range.
     */
    DEALING("0",
            "\u93c2\u56e6\u6b22\u93c6\u509b\u6e6d\u9422\u71b8\u579a\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u95b2\u5d88\u762f"),

    SUCCESS("1", "\u93c2\u56e6\u6b22\u6d93\u5b2d\u6d47\u93b4\u612c\u59db"),

    EXCEPTION("2",
            "\u93c2\u56e6\u6b22\u6d93\u5b2d\u6d47\u5bee\u509a\u7236\u951b\u5c83\ue1ec\u95b2\u5d86\u67ca\u9359\u6223\u6363\u9422\u71b8\u579a\u93c2\u56e6\u6b22\u9428\u52ea\u6c26\u93c4\ufffd"),

    DELETED("3",
            "\u6d93\u5b2d\u6d47\u9428\u52ec\u6783\u6d60\u8dfa\u51e1\u6769\u56e8\u6e61\u93b4\u682c\ufffd\u546c\u7b09\u701b\u6a3a\u6e6a"),

    NO_RIGHTS("4", "\u5a0c\u2103\u6e41\u6d93\u5b2d\u6d47\u7487\u30e6\u6783\u6d60\u5241\u6b91\u93c9\u51ae\u6aba"),

    OTHER("9", "\u6769\u65bf\u6d16\u9428\u52ec\u6783\u6d60\u5241\u59f8\u93ac\u4f79\u6e6d\u942d\ufffd");

    /**
     * 处理状态
     */
    private String status;

    /**
     * 描述
     */
    private String message;

    /**
     * Only this constructor assigns the fields and no setters exist, so each constant keeps its
     * code and message for its whole lifetime.
     */
    FileDownloadStatusEnum(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
