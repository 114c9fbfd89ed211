/*
 * Reads a UTF-8 XML stream with a pull parser. It copies the text of each version, description and
 * url element into a new UpdateInfo, matching tag names at any depth and ignoring other tags.
 */
package com.mirivio.update;

import android.util.Xml;

import com.mirivio.model.UpdateInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器版本文件：
 * &lt;info&gt;&lt;version/&gt;&lt;description/&gt;&lt;url/&gt;&lt;/info&gt;
 */
public class UpdateInfoParser {

    public static UpdateInfo getUpdateInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        UpdateInfo info = new UpdateInfo();
        int type = parser.getEventType();
        // Walks every event up to END_DOCUMENT, so when a tag repeats the last one wins, and an
        // absent tag leaves its field null.
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                if ("version".equals(parser.getName())) {
                    // nextText moves the parser to the matching end tag, so the following next()
                    // steps past it.
                    info.setVersion(parser.nextText());
                } else if ("description".equals(parser.getName())) {
                    info.setDescription(parser.nextText());
                } else if ("url".equals(parser.getName())) {
                    info.setUrl(parser.nextText());
                }
            }
            type = parser.next();
        }
        return info;
    }
}
