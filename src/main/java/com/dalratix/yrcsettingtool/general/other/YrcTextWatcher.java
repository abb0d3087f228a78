/*
 * Filters the text of an EditText as it changes, in a mode chosen at construction. yrc_name keeps
 * only ASCII letters, digits, hyphens and spaces, and upper-cases the letters; list_title drops
 * '<', '>' and newlines. onTextChanged calls the mode's check. The check builds a cleaned string,
 * enforces maxLength, and stores the outcome in the public isCheck and checkedStr fields. When the
 * text changed, it writes the text back to editText and moves the cursor. The constructor does not
 * set editText; callers assign it directly.
 */
package com.dalratix.yrcsettingtool.general.other;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

public class YrcTextWatcher implements android.text.TextWatcher {

	public EditText editText;
	private Context context;
	private boolean recvFlg;  // データ受信などManualで値を変更する場合はtrueにする。
	private int maxLength;
	/**
	 * Result of the last check: true only when the text needed no change at all.
	 */
	public boolean isCheck;
	/**
	 * Cleaned text from the last check. In yrc_name mode with recvFlg set, this is the only
	 * output, because the view is left untouched.
	 */
	public String checkedStr;
	private TEXT_WATCHER_MODE textWatcherMode;

	/**
	 * 文字列チェッカ動作種別
	 */
	public enum TEXT_WATCHER_MODE {
		yrc_name,   // Text チェック方針　英数字(小文字は大文字に変換)、スペース、ハイフン
		list_title  // Text チェック方針　unicode【<, >, 改行】以外
	}

	/**
	 * コンストラクタ
	 *
	 * @param maxLength 文字数制限
	 * @param context アプリケーションコンテキスト
	 * @param recvFlg データ受信等Manualで値を変更する場合はtrue
	 * @param textWatcherMode 動作種別 ({@link TEXT_WATCHER_MODE#yrc_name}, {@link TEXT_WATCHER_MODE#list_title})
	 */
	public YrcTextWatcher(int maxLength, Context context, boolean recvFlg, TEXT_WATCHER_MODE textWatcherMode) {
		super();
		this.maxLength = maxLength;
		this.context = context;
		this.recvFlg = recvFlg;
		this.textWatcherMode = textWatcherMode;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * 動作種別の文字列チェック処理を呼び出す。
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (textWatcherMode == TEXT_WATCHER_MODE.yrc_name) {
			checkYrcNameStr(s, start, before, count);

		} else if (textWatcherMode == TEXT_WATCHER_MODE.list_title) {
			checkListTitleStr(s, start, before, count);
		}
	}

	/**
	 * YRCの表示文字列チェック
	 */
	private void checkYrcNameStr(CharSequence s, int start, int before,int count) {
		char[] chars = s.toString().toCharArray();
		// index starts at the cursor and moves one left for each character removed, so the cursor
		// stays after the same text. With no editText it starts at 0.
		int index = editText != null ? editText.getSelectionStart() : 0;
		final char HYPHEN = '-';
		final char ALPHABET_UPPER_A = 'A';
		final char INVALID_CHAR = '&';
		boolean isCheck = true;
		StringBuilder checkedStr = new StringBuilder();
		for (int i=0; i< chars.length; i++) {
			// 1文字取得
			String strChar = String.valueOf(chars[i]);
			// getBytes uses the default charset, which is UTF-8 on Android, so a length of 1
			// admits only ASCII characters. The only single-byte character that
			// Character.isSpaceChar accepts is the plain space.
			byte[] utf8ByteChar = strChar.getBytes();
			// バイト数が1のとき a-z, A-Z, 0-9, -, スペース のチェック
			if (utf8ByteChar.length == 1
				&& (chars[i] == HYPHEN || Character.isSpaceChar(chars[i]) || strChar.matches("[a-zA-Z0-9]"))){
				checkedStr.append(chars[i]);
			} else { // 許可されていない文字の場合
				// Example: for "A&B" with the cursor at 2, '&' is rejected, index becomes 1 and
				// str is "AB". With recvFlg set, 'A' is appended in its place, giving "AAB", so
				// the length does not change.
				index--;
				if(this.recvFlg){
					checkedStr.append( ALPHABET_UPPER_A );
				}
				isCheck = false;
			}
		}
		String str = checkedStr.toString();

		// 大文字のみの経路
		if( isCheck ){
			// 小文字が含まれないか判定
			for (int i=0; i< chars.length; i++) {
				if(Character.isLowerCase(chars[i])){
					//大文字に変換
					str = s.toString().toUpperCase(Locale.getDefault());
					isCheck = false;
					break;
				}
			}
		}

		 // INVALID_CHAR + "#255" joins the character, not its code, because the right operand
		 // is a String. Text equal to that pattern four times is exempt from the length limit.
		 if(str.length() > maxLength && !str.equals(INVALID_CHAR +"#255"+ INVALID_CHAR +"#255"+ INVALID_CHAR +"#255"+ INVALID_CHAR +"#255")){// 文字制限を超えた場合
		   // With recvFlg set, overlong text is kept whole and only isCheck is cleared.
		   if(!recvFlg){ // 制限を超える文字列を削除する。
//			 副作用により、カーソル削除箇所＝＝＝途中入力箇所になるハズ
			 if(null != editText){
				 // The character just before the cursor is cut. With maxLength 3, "ABCD" and the
				 // cursor at 3, str becomes "ABD" and index falls to 2. getSelectionStart is read
				 // again here, not the index already adjusted above.
				 str = str.substring(0, editText.getSelectionStart()-1) + str.substring(editText.getSelectionStart(),str.length());
			 }else{
				 str = str.substring(0, maxLength);
			 }
			 index--;
		   }
		   isCheck = false;
		 }

		  this.isCheck = isCheck;
		  this.checkedStr = str;

		  if (this.recvFlg == true ) {  // データ受信などManualで値を変更する場合return
		   return;
		  }

	      if (!isCheck) {
	       this.editText.setText(str);

	       // setSelection needs a position within 0..length, so index is clamped after the
	       // removals.
	       if(index > str.length()){
	       	index = str.length();
	       }else{
			if(index < 0){
				index = 0;
			}
	       }
	      }
	       // Also runs when nothing changed, which puts the cursor back where it was.
	       if(null != editText) {
			   editText.setSelection(index);
		   }
	}

	/**
	 * リスト用編集ワーク表示文字列チェック
	 */
	private void checkListTitleStr(CharSequence s, int start, int before,int count) {
		char[] chars = s.toString().toCharArray();
		int index = (editText != null) ? editText.getSelectionStart() : 0;
		boolean isCheck = true;

		StringBuilder checkedStr = new StringBuilder();
		for (int i=0; i< chars.length; i++) {
			// The character class matches one '<', '>' or newline. Each such character is dropped
			// and index moves one left.
			if(String.valueOf(chars[i]).matches("[<>\n]")) {
				index--;
				isCheck = false;
			}else{
				checkedStr.append(chars[i]);
			}
		}
		String str = checkedStr.toString();
		// Unlike checkYrcNameStr, this path does not read recvFlg and has no exempt pattern.
		// Overlong text is always trimmed and rewritten into editText.
		if(str.length() > maxLength) {// 文字制限を超えた場合
			if(null != editText){
				str = str.substring(0, editText.getSelectionStart()-1) + str.substring(editText.getSelectionStart(),str.length());
			}else{
				str = str.substring(0, maxLength);
			}
			index--;
			isCheck = false;
		}

		this.isCheck = isCheck;
		this.checkedStr = str;

		if (!isCheck) {
			this.editText.setText(str);

			if(index > str.length()){
				index = str.length();
			}else{
				if(index < 0){
					index = 0;
				}
			}
		}
		if(null != editText) {
			editText.setSelection(index);
		}
	}
}
