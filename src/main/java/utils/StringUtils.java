/*
 * Validates user-entered passwords, phone numbers and string lengths. The first two show a short
 * toast naming the first failed check and return false, returning true only when every check
 * passes; null arguments throw NullPointerException.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class StringUtils {

	/**
	 * 判断两次新密码
	 * 
	 * @param newPassword1
	 * @param newPassword2
	 */
	public static boolean passwordVerification(String newPassword1,
			String newPassword2, Context context) {
		boolean flag = false;
		if (!newPassword1.isEmpty() && !newPassword2.isEmpty()) {
			// Accepts 6 to 20 characters inclusive. Only the first password's length is checked,
			// since a second one of a different length fails the equality test anyway.
			if (newPassword1.length() > 5 && newPassword1.length() < 21) {
				if (newPassword1.equals(newPassword2)) {
					flag = true;
				} else {
					Toast.makeText(context, "两个新密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "密码不能少于6位，或者大于20位",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 判断手机号是否正确
	 * 
	 * @param phoneNum
	 */
	public static boolean phoneNumVerification(Context context, String phoneNum) {
		boolean flag = false;
		// matches requires the whole string to fit the pattern, so an 11-digit number starting
		// with 12 passes the length check but fails here.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (!phoneNum.isEmpty()) {
			if (phoneNum.length() == 11) {
				if (phoneNum.matches(telRegex)) {
					flag = true;
				} else {
					Toast.makeText(context, "您的手机号不是标准手机号",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "您的手机号不是11位", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, "您的手机号不能为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 判断字符串是否超出限定长度，超出时返回true
	 * 
	 * @param str
	 */
	public static boolean StringLengthVerification(Context context, String str,
			int minLength, int maxlength) {
		boolean flag = false;
		// Bounds are inclusive: with 2 and 5, lengths 2 through 5 return false, while 1 or 6
		// return true.
		if (str.length() > maxlength || str.length() < minLength) {
			flag = true;
		}
		return flag;
	}

}
