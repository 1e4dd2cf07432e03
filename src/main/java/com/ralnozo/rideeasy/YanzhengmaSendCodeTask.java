package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.util.EncryptUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for another code for the phone (che PhoneApi/NewSendMemberCodeForSMS, signed as the
 * registration asks). The new code's SendID is the one the submit sends; a key the server no longer
 * takes is renewed and the request sent again, three times at most.
 */
class YanzhengmaSendCodeTask implements Runnable {
	private final Yanzhengma activity;

	YanzhengmaSendCodeTask(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String failure = "验证码发送失败，请重新获取";
		try {
			for (int attempt = 0; attempt < 3; attempt++) {
				String param = "Phone=" + activity.phone + "&s=" + System.currentTimeMillis();
				param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("sign", EncryptUtil.encryptData(activity, param)));
				params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
				JSONObject answer = new JSONObject(BllHttpPost.sendUrlChe("PhoneApi/NewSendMemberCodeForSMS", params));
				if (!answer.getBoolean("Flag")) {
					EncryptUtil.key = answer.getString("Token");
				} else if (!answer.getString("options").equals("")) {
					failure = answer.getString("options");
					break;
				} else {
					activity.verifyCode = answer.getString("SendID");
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.countHandler.obtainMessage(YanzhengmaCountHandler.SEND_AGAIN, failure).sendToTarget();
	}
}
