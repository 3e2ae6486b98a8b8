/*
 * Builds request URLs for a web translation service's Ajax endpoints and fetches the replies
 * through the inherited getJsonString, returning the reply text. The public translate method goes
 * through translateSimple, which URL-encodes the text and strips quotes from the reply. getTTSUrl
 * and doTextToSpeech form a pair: the first builds a speech URL, and the second downloads it and
 * plays the bytes as 8 kHz mono 8-bit PCM.
 */
package com.cylafen.dict.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MSTranslate extends TranslateBase {
	private static final String URL_GET_TRANSLATIONS_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/GetTranslations";

	private static final String URL_TRANSLATE_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/Translate";

	private static final String URL_TRANSLATE_ARRAY_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/Translate";
	private static final String URL_DICTIONARY = "http://www.microsofttranslator.com/dictionary.ashx";
	private static String bingKey = "YOUR_BING_APP_ID";

	AudioTrack audioTrack;
	byte[] byteData;

	public String translate(String text, String from, String to) throws Exception {
		return translateSimple(text, from, to);
	}

	/**
	 * The text, from and to values are appended unencoded; any fetch error leaves result null,
	 * while the private methods return an empty string instead.
	 */
	public String getDictionary(String text, String from, String to) {
		String url = URL_DICTIONARY + "?from=" + from + "&to=" + to + "&text=" + text;

		String result = null;
		try {
			result = getJsonString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Empty or null text throws IllegalArgumentException. Asks for up to five candidates; if
	 * encoding fails the url stays empty, and any fetch error is swallowed, giving an empty
	 * string.
	 */
	private static String getTranslations(String text, String from, String to) {
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");

		String result = "";
		String url = "";

		try {
			url = URL_GET_TRANSLATIONS_AJAX + "?appId=" + bingKey + "&from=" + from + "&to=" + to + "&text=" + URLEncoder.encode(text, "UTF-8") + "&maxTranslations=5" + "&options=";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			result = getJsonString(url);
		} catch (Exception e) {
		}
		return result;
	}

	private static String translateArray(String text, String from, String to) {
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");
		// Here text is appended as given, without URL encoding.
		String url = URL_TRANSLATE_ARRAY_AJAX + "?" + "appId=" + bingKey + "&from=" + from + "&to=" + to + "&texts=" + text;

		String result = "";
		try {
			result = getJsonString(url);
		} catch (Exception e) {
		}
		return result;
	}

	private static String translateSimple(String text, String from, String to) throws Exception {
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");
		String url = URL_TRANSLATE_AJAX + "?" + "appId=" + bingKey + "&from=" + from + "&to=" + to + "&text=" + URLEncoder.encode(text, "UTF-8");

		String result = "";
		try {
			// Every double quote is removed, so a reply of hola wrapped in quotes comes back as
			// hola; fetch errors give an empty string.
			result = getJsonString(url).replace("\"", "");
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Only text is URL-encoded; lang is inserted as given.
	 */
	public static String getTTSUrl(String text, String lang) throws UnsupportedEncodingException {
		text = URLEncoder.encode(text, "UTF-8");
		String requestUrl = "http://api.microsofttranslator.com/v2/Http.svc/Speak?appId=" + bingKey + "&text=" + text + "&language=" + lang;
		return requestUrl;
	}

	public static void doTextToSpeech(String requestUrl) throws Exception {
		final URI uri = new URI(requestUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		final HttpGet httpGet = new HttpGet(uri);
		final HttpResponse response = httpClient.execute(httpGet);

		StatusLine status = response.getStatusLine();
		// A non-200 response skips playback, and the connection manager is still shut down
		// afterwards.
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			response.getEntity().writeTo(ostream);
			ostream.close();
			// send the returned audio data to the speakers
			byte[] byteData = ostream.toByteArray();

			// The whole reply is buffered, then streamed into an AudioTrack on the voice-call
			// stream at 8000 Hz from byte offset 126 onward, with stop following the single write.
			int rate = 8000;
			int bufsize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_8BIT);
			AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_8BIT, bufsize, AudioTrack.MODE_STREAM);
			if (null != audioTrack) {
				audioTrack.play();
				audioTrack.write(byteData, 126, byteData.length - 126);
				audioTrack.stop();
			}
		}
		httpClient.getConnectionManager().shutdown();

	}
}
