package com.elvitra.master.tencent.SimpleChatLayout.model;

/**
 * A TUIKit MessageInfo read back from its JSON (Gson): only its element, with the element type as
 * its name ("Text", "Sound", ...), the text of a text message, and the file path and duration (in
 * seconds) of a recording.
 */
public class SimpleMessageRec {
    private ElementBean element;

    public ElementBean getElement() {
        return element;
    }

    public static class ElementBean {
        private String type;
        private String text;
        private String path;
        private long duration;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }
    }
}
