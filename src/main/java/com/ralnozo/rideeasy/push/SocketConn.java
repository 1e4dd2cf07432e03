/*
 * Builds the strings sent to the push socket server: each message is a run of fixed-width,
 * space-padded fields followed by variable parts that carry their own length prefix. getSendString
 * lays out the main frame, getSendFileString extends it, and the two short builders produce
 * compact text and group frames. StrText pads and cuts each field using getWordCount and
 * substring, which count a character above code 255 as two places, while TimeStartsubstring and
 * TimeStart take a field back out and drop its padding. The host and port fields are shared
 * mutable state that SocketState overwrites.
 */
package com.ralnozo.rideeasy.push;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds the fixed-width messages exchanged with the push socket server.
 */
public class SocketConn {

	/**
	 * Width of the sender and receiver fields in the compact text and group builders; it equals
	 * the 20 places of fsphoneLen and jsphoneLen.
	 */
	public static final int LOGIN_ID_LEN = 20;

    public static final String MSG_BASE = "\u2642";
	/**
	 * getSendString removes this from message content before the content length is measured, so it
	 * can't appear inside the text part of a frame.
	 */
	public static final String MSG_BASE_SPLITE = "\u307c\u2228";
	/**
	 * Every type code here is four characters, matching typeLen, so StrText adds no padding to any
	 * of them; where a request has a success code, that code is the request code with its leading
	 * 0 turned into 1, as with 0100 and 1100.
	 */
	public static final String MSG_FORMAT_ERROR = "9999";
	public static final String MSG_LOGIN = "0000";
	public static final String MSG_LOGIN_SUCCESS = "1000";
	public static final String MSG_CREAT_MESSAGE = "0300";
	public static final String MSG_CREAT_MESSAGE_SUCCESS = "1300";
	public static final String MSG_ICE_MESSAGE = "0301";
	public static final String MSG_ICE_MESSAGE_SUCCESS = "1301";
	public static final String MSG_AUDIO_CREAT_MESSAGE = "0302";
	public static final String MSG_AUDIO_CREAT_MESSAGE_SUCCESS = "1302";
	public static final String MSG_AUDIO_ICE_MESSAGE = "0303";
	public static final String MSG_AUDIO_ICE_MESSAGE_SUCCESS = "1303";

	public static final String MSG_SEND_VIDEO_CHAT = "0310";
	public static final String MSG_SEND_VIDEO_CHAT_SUCCESS = "1310";
	public static final String MSG_AGREE_VIDEO_CHAT = "0311";
	public static final String MSG_AGREE_VIDEO_CHAT_SUCCESS = "1311";
	public static final String MSG_REFUSE_VIDEO_CHAT = "0312";
	public static final String MSG_REFUSE_VIDEO_CHAT_SUCCESS = "1312";
	public static final String MSG_CLOSE_VIDEO_CHAT = "0313";
	public static final String MSG_CLOSE_VIDEO_CHAT_SUCCESS = "1313";
	public static final String MSG_SEND_TEXT_VIDEO_START = "0315";
	public static final String MSG_SEND_TEXT_VIDEO_END = "0316";

	public static final String MSG_SEND_AUDIO_CHAT = "0350";
	public static final String MSG_SEND_AUDIO_CHAT_SUCCESS = "1350";
	public static final String MSG_AGREE_AUDIO_CHAT = "0351";
	public static final String MSG_AGREE_AUDIO_CHAT_SUCCESS = "1351";
	public static final String MSG_REFUSE_AUDIO_CHAT = "0352";
	public static final String MSG_REFUSE_AUDIO_CHAT_SUCCESS = "1352";
	public static final String MSG_CLOSE_AUDIO_CHAT = "0353";
	public static final String MSG_CLOSE_AUDIO_CHAT_SUCCESS = "1353";
	public static final String MSG_SEND_TEXT_AUDIO_START = "0355";
	public static final String MSG_SEND_TEXT_AUDIO_END = "0356";

	public static final String MSG_SEND_VIDEO_MULT_CHAT = "0410";
	public static final String MSG_SEND_VIDEO_MULT_CHAT_SUCCESS = "1410";
	public static final String MSG_AGREE_VIDEO_MULT_CHAT = "0411";
	public static final String MSG_AGREE_VIDEO_MULT_CHAT_SUCCESS = "1411";
	public static final String MSG_REFUSE_VIDEO_MULT_CHAT = "0412";
	public static final String MSG_REFUSE_VIDEO_MULT_CHAT_SUCCESS = "1412";
	public static final String MSG_CLOSE_VIDEO_MULT_CHAT = "0413";
	public static final String MSG_CLOSE_VIDEO_MULT_CHAT_SUCCESS = "1413";
	public static final String MSG_INVITE_VIDEO_MULT_CHAT = "0414";
	public static final String MSG_INVITE_VIDEO_MULT_CHAT_SUCCESS = "1414";

	public static final String MSG_SEND_AUDIO_MULT_CHAT = "0450";
	public static final String MSG_SEND_AUDIO_MULT_CHAT_SUCCESS = "1450";
	public static final String MSG_AGREE_AUDIO_MULT_CHAT = "0451";
	public static final String MSG_AGREE_AUDIO_MULT_CHAT_SUCCESS = "1451";
	public static final String MSG_REFUSE_AUDIO_MULT_CHAT = "0452";
	public static final String MSG_REFUSE_AUDIO_MULT_CHAT_SUCCESS = "1452";
	public static final String MSG_CLOSE_AUDIO_MULT_CHAT = "0453";
	public static final String MSG_CLOSE_AUDIO_MULT_CHAT_SUCCESS = "1453";
	public static final String MSG_INVITE_AUDIO_MULT_CHAT = "0454";
	public static final String MSG_INVITE_AUDIO_MULT_CHAT_SUCCESS = "1454";
	public static final String MSG_AUDIOING_MULT_CHAT = "0459";
    public static final String MSG_AUDIOING_MULT_CHAT_SUCCESS = "1459";
	public static final String MSG_SEND_ALL_VIDEO_MULT_CHAT = "0510";
	public static final String MSG_SEND_ALL_VIDEO_MULT_CHAT_SUCCESS = "1510";
	public static final String MSG_AGREE_ALL_VIDEO_MULT_CHAT = "0511";
	public static final String MSG_AGREE_ALL_VIDEO_MULT_CHAT_SUCCESS = "1511";
	public static final String MSG_REFUSE_ALL_VIDEO_MULT_CHAT = "0512";
	public static final String MSG_REFUSE_ALL_VIDEO_MULT_CHAT_SUCCESS = "1512";
	public static final String MSG_CLOSE_ALL_VIDEO_MULT_CHAT = "0513";
	public static final String MSG_CLOSE_ALL_VIDEO_MULT_CHAT_SUCCESS = "1513";
	public static final String MSG_INVITE_ALL_VIDEO_MULT_CHAT = "0514";
	public static final String MSG_INVITE_ALL_VIDEO_MULT_CHAT_SUCCESS = "1514";

	public static final String MSG_SEND_ALL_AUDIO_MULT_CHAT = "0550";
	public static final String MSG_SEND_ALL_AUDIO_MULT_CHAT_SUCCESS = "1550";
	public static final String MSG_AGREE_ALL_AUDIO_MULT_CHAT = "0551";
	public static final String MSG_AGREE_ALL_AUDIO_MULT_CHAT_SUCCESS = "1551";
	public static final String MSG_REFUSE_ALL_AUDIO_MULT_CHAT = "0552";
	public static final String MSG_REFUSE_ALL_AUDIO_MULT_CHAT_SUCCESS = "1552";
	public static final String MSG_CLOSE_ALL_AUDIO_MULT_CHAT = "0553";
	public static final String MSG_CLOSE_ALL_AUDIO_MULT_CHAT_SUCCESS = "1553";
	public static final String MSG_INVITE_ALL_AUDIO_MULT_CHAT = "0554";
	public static final String MSG_INVITE_ALL_AUDIO_MULT_CHAT_SUCCESS = "1554";

	public static final String MSG_INVITE_MULT_MESSAGE_OFFLINE_SUCCESS = "1421";
	public static final String MSG_MULT_MESSAGE_OFFLINE_SUCCESS = "1420";
	public static final String MSG_MULT_AUDIO_MESSAGE_OFFLINE_SUCCESS = "1470";

	public static final String MSG_SEND_TEXT = "0100";
	public static final String MSG_SEND_TEXT_SUCCESS = "1100";
	public static final String MSG_SEND_VOICE = "0101";
	public static final String MSG_SEND_VOICE_FORWARD = "0108";
	public static final String MSG_SEND_VIDEO = "0102";
	public static final String MSG_SEND_IMAGE = "0103";
	public static final String MSG_SEND_FILE = "0104";
	public static final String MSG_SEND_GROUP_MESSAGE = "0105";
	public static final String MSG_SEND_LOCATION = "0106";
	public static final String MSG_SEND_WEB_SHARE = "0107";
	public static final String MSG_KICK_OUT = "1001";
	public static final String MSG_LOGOUT = "0900";

	public static final String MSG_UPDATE_GROUP = "0210";
	public static final String MSG_UPDATE_GROUP_SUCCESS = "1210";
	public static final String MSG_DELETE_GROUP = "0211";
	public static final String MSG_DELETE_GROUP_SUCCESS = "1211";

	public static final String MSG_ADD_FRIEND = "0110";
	public static final String MSG_ADD_FRIEND_SUCCESS = "1110";
	public static final String MSG_CONFIRM_FRIEND = "0111";
	public static final String MSG_CONFIRM_FRIEND_SUCCESS = "1111";
	public static final String MSG_DELETE_FRIEND = "0112";
	public static final String MSG_DELETE_FRIEND_SUCCESS = "1112";

	public static final String MSG_INPUTTING = "0120";
	public static final String MSG_INPUTTING_SUCCESS = "1120";


	public static final String MSG_BACK_TEXT = "0199";
	public static final String MSG_BACK_TEXT_SUCCESS = "1199";
	public static final String MSG_READ_MESSAGE = "0191";
	public static final String MSG_READ_MESSAGE_SUCCESS = "1191";
	public static final String MSG_REFRESH_MESSAGE_SUCCESS = "1192";
	public static final String MSG_REFRESH_READ_MESSAGE = "0192";
	public static final String MSG_NOTICE_SUCCESS = "1800";
	public static final String MSG_HEART_BEAT = "0999";
	public static final String MSG_HEART_BEAT_SUCCESS = "1999";

	public static final String MSG_GROUP_TEXT = "0200";
	public static final String MSG_GROUP_TEXT_SUCCESS = "1200";
	public static final String MSG_GROUP_BACK_TEXT = "0201";
	public static final String MSG_GROUP_BACK_TEXT_SUCCESS = "1201";
	public static final String MSG_GROUP_READ_MESSAGE = "0202";
	public static final String MSG_GROUP_READ_MESSAGE_SUCCESS = "1202";
	public static final String MSG_GROUP_REFRESH_MESSAGE_SUCCESS = "1203";
	public static final String MSG_GROUP_REFRESH_READ_MESSAGE = "0203";

	public static final String MSG_SEND_GROUP_LEAVE = "5002";
	public static final String MSG_SEND_GROUP_ADD = "5001";
	public static final String MSG_SEND_GROUP_NICKNAME = "5000";


	public static final String MSG_OA_NOTICE = "1850";

	// field widths of the message layout
	private static final int dateLen = 14;
	private static final int fsphoneLen = 20;
	private static final int jsphoneLen = 20;
	private static final int lenLen = 4;
	private static final int nameLen = 20;
	private static final int typeLen = 4;
	private static final int voiceLen = 2;

	/**
	 * Set once when the class loads; SocketState later writes new values into this and PORT,
	 * either from stored preferences or from the server.
	 */
	public static String HOST = com.ralnozo.rideeasy.bll.Conn.getServerHost();

	/**
	 * Default port; SocketState restores this same number when no stored port is found.
	 */
	public static int PORT =  8991 ;



    /**
     * Frame layout in order: type in 4 places, GUID as given with no padding or length, sender in
     * 20, receiver in 20, the 14-digit send time, the content length in 4, the content, and, only
     * when voiceTime is above zero, a 2-place length of the voice digits followed by those digits.
     * With voiceTime 15 the tail is " 2" then "15"; with 0 or less nothing is added.
     */
    public  static String getSendString(String type, String GUID, String fsUserCode, String jsUserCode, Date sendTime, String strtext,int voiceTime) {
        int msgLen = typeLen;
        String msg = StrText(type, msgLen);
        msg += GUID;
        msgLen = fsphoneLen;
        msg += StrText(fsUserCode, msgLen);
        msgLen = jsphoneLen;
        msg += StrText(jsUserCode, msgLen);
        String datastr = "";
        // A null time falls back to the current moment, so the date field is always filled.
        if (sendTime == null) {
            datastr = StrDate(new Date());
        } else {
            datastr = StrDate(sendTime);

        }
        msg += datastr;

        // the separator must not appear inside the content
        strtext = strtext.replace(MSG_BASE_SPLITE, "");

        // The length is the char count from String.length after the separator is removed, not the
        // doubled width from getWordCount; content of more than 9999 chars gives a five-digit
        // number that StrText cuts to its first four digits, e.g. 12345 becomes 1234.
        datastr = String.valueOf(strtext.length());
        msgLen = lenLen;
        msg += StrText(datastr, msgLen);
        msg += strtext;

        if(voiceTime>0) {
            String voiceLanStr=String.valueOf(voiceTime);
            String voiceLenString = String.valueOf(voiceLanStr.length());
            msgLen = voiceLen;
            msg += StrText(voiceLenString, msgLen);
            msg += voiceLanStr;
        }

        return msg;

    }

    public  static String getSendFileString(String type, String GUID, String fsUserCode, String jsUserCode, Date sendTime, String strtext,String fileSize) {

        // Reuses the main frame with voiceTime 0, so there is no voice tail, then appends the size
        // as a 2-place length plus the size text; fileSize "2048" adds " 4" then "2048".
        String msg = getSendString(type, GUID, fsUserCode, jsUserCode, sendTime, strtext,0);
        int msgLen=2;
        String fileLength=String.valueOf(fileSize.length());
        msg+=StrText(fileLength,msgLen);

        msg+=fileSize;

        return msg;

    }

	/**
	 * Compact text frame: the text type code, then sender and receiver each padded to
	 * LOGIN_ID_LEN, then the token with no length field, so nothing can follow it in the frame.
	 */
	public static String getSendString(String fsUserCode, String jsUserCode, String token) {

		String msg = MSG_SEND_TEXT;
		msg += StrText(fsUserCode, LOGIN_ID_LEN);
		msg += StrText(jsUserCode, LOGIN_ID_LEN);
		msg += token;
		return msg;

	}

	/**
	 * Same layout as the compact text frame but with the group type code, and the tail is the
	 * token and values joined by a comma.
	 */
	public static String getSendGroupString(String fsUserCode, String jsUserCode, String token,String values) {

		String msg = MSG_GROUP_TEXT;
		msg += StrText(fsUserCode, LOGIN_ID_LEN);
		msg += StrText(jsUserCode, LOGIN_ID_LEN);
		msg += token+","+values;
		return msg;

	}

    // left-pads the text with spaces to the given width and cuts it to that width
	public static String StrText(String str, int strlen) {
		String Xstr = "";

		// The pad width counts wide characters twice, so a field holding one wide character gets
		// one space fewer; when the text is wider than strlen no space is added and the cut below
		// shortens it.
		for (int i = 0; i < strlen - getWordCount(str); i++) {
			Xstr += " ";
		}

		Xstr = Xstr + str;


		try {
			// Keeps the leftmost strlen places, so for text too wide the end is dropped: "abcdef"
			// with width 4 becomes "abcd".
			Xstr = substring(Xstr,0,strlen);
		} catch (Exception e) {
			e.printStackTrace();
			// If the cut throws, the field becomes empty, which shifts every later field of the
			// frame.
			Xstr="";
		}



		return Xstr;

	}

	public static String StrDate(Date date) {
		// The pattern gives exactly 14 digits, year through seconds, in the default time zone,
		// matching the 14 places of the date field; a new formatter per call avoids sharing a
		// SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat fm = new SimpleDateFormat("yyyyMMddHHmmss");
		return fm.format(date  );
	}

    // characters outside 0..255 count as two
    public static int getWordCount(String s)
    {
        int length = 0;

        for(int i = 0; i < s.length(); i++)
        {
            // i steps by char, so a character outside the BMP is read at both halves of its
            // surrogate pair and counts four; "ab" counts 2, and "a" plus one CJK ideograph counts
            // 3.
            int ascii = Character.codePointAt(s, i);
            if(ascii >= 0 && ascii <=255)
                length++;
            else
                length += 2;
        }
        return length;

    }

    /**
     * Treats a character as Chinese when it takes more than one byte in UTF-8.
     */
    public static boolean isChineseChar(char c) throws UnsupportedEncodingException {
        return String.valueOf(c).getBytes("UTF-8").length > 1;
    }

    /**
     * Cuts count places starting at startCount, where a character is one place if its UTF-8 form
     * is one byte and two otherwise. Null and empty input come back unchanged, and so does any
     * text whose UTF-8 byte length is at most count.
     */
    public static String substring(String orignal, int startCount, int count) throws UnsupportedEncodingException {
        if (orignal == null || "".equals(orignal)) {
            return orignal;
        }

        orignal = new String(orignal.getBytes(), "UTF-8");

        // nothing to cut when the count is not positive or covers the whole text
        if (count <= 0 || count >= orignal.toString().getBytes("UTF-8").length) {
            return orignal;
        }

        int tempCount = 0;

        StringBuffer buff = new StringBuffer();

        // Each wide character in the skipped prefix covers two places, so the prefix shrinks by
        // one char per wide character: with a wide character first and startCount 2, reading
        // starts at index 1.
        if (startCount != 0) {
            for (int i = 0, statr = startCount; i < statr; i++) {
                char c = orignal.charAt(i);

                if (isChineseChar(c)) {
                    tempCount += 1;

                    statr = statr-1;
                }
            }
        }

        // each Chinese character takes two of the counted places
        for (int i = startCount-tempCount; i < count+startCount-tempCount; i++) {
            char c = orignal.charAt(i);

            buff.append(c);

            if (isChineseChar(c)) {
                count = count - 1;
            }
        }

        orignal = buff.toString();


        return orignal;
    }

    /**
     * Undoes the padding StrText adds: it takes count chars from startCount, one char per place
     * with no wide-character adjustment, then strips the leading spaces, so ("  ab", 0, 3) gives
     * "a". Text that is null, empty, or no longer in UTF-8 bytes than count is returned unchanged
     * and unstripped.
     */
    public static String TimeStartsubstring(String orignal, int startCount, int count) throws UnsupportedEncodingException {
        if (orignal == null || "".equals(orignal)) {
            return orignal;
        }

        orignal = new String(orignal.getBytes(), "UTF-8");

        if (count <= 0 || count >= orignal.toString().getBytes("UTF-8").length) {
            return orignal;
        }

        int tempCount = 0;

        StringBuffer buff = new StringBuffer();

        if (startCount != 0) {
            for (int i = 0, statr = startCount; i < statr; i++) {
                orignal.charAt(i);
            }
        }

        for (int i = startCount-tempCount, max = count+startCount-tempCount; i <max; i++) {
            char c = orignal.charAt(i);

            buff.append(c);
        }

        orignal = TimeStart(buff.toString());


        return orignal;
    }


    // strips leading spaces
    public static String TimeStart(String strStart) {
        // Empty or all-space text has no non-space to find and is returned as is; "  ab" gives
        // "ab".
        String strend=strStart;
        for(int i=0;i<strStart.length();i++)
        {
           if(strStart.charAt(i)!=' ')
           {
               strend=strStart.substring(i, strStart.length());
               break;
           }
        }
        return strend;
    }

}
