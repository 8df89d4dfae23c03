/*
 * Pairs a content type with the bytes of a request body; MsgsClient writes the bytes as they are
 * and sends the type as the Content-Type header.
 */
package io.msgs.common.entity;

/**
 * A request body: its content type and bytes.
 */
public class HttpEntity {

    private final String _contentType;
    private final byte[] _content;

    public HttpEntity(String contentType, byte[] content) {
        _contentType = contentType;
        _content = content;
    }

    public String getContentType() {
        return _contentType;
    }

    public byte[] getContent() {
        return _content;
    }
}
