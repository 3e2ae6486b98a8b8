/*
 * Tests MSTranslate against a TranslatorStub that is started before each test and stopped after
 * it. Every buffer written to a Robolectric AudioTrack is collected in played. The tests cover
 * translation, dictionary JSON and speech playback, and what comes back for empty text, a rejected
 * request or a service that is down.
 */
package com.cylafen.dict.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import translator.TranslatorStub;

@RunWith(RobolectricTestRunner.class)
public class MSTranslateTest {
	private TranslatorStub service;
	private final MSTranslate translate = new MSTranslate();
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();

	@Before
	public void startService() throws Exception {
		service = new TranslatorStub();
		// The listener receives each write to a shadowed AudioTrack, so played holds exactly the
		// bytes doTextToSpeech wrote.
		ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.writeBytes(audioData));
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void translateGivesTheServicesTranslation() throws Exception {
		assertEquals("water of life", translate.translate("aqua vitae", "la", "en"));
	}

	@Test
	public void getDictionaryGivesTheServicesJson() {
		assertEquals("{\"text\":\"liber\",\"entries\":[\"free\",\"book\"]}", translate.getDictionary("liber", "la", "en"));
	}

	@Test
	public void speechPlaysTheAudioAfterItsHeader() throws Exception {
		String url = MSTranslate.getTTSUrl("aqua vitae", "la");
		MSTranslate.doTextToSpeech(url);
		try (InputStream wav = new URL(url).openStream()) {
			byte[] bytes = wav.readAllBytes();
			// The test fetches the same WAV a second time and expects playback to equal it without
			// its first 126 bytes.
			assertArrayEquals(Arrays.copyOfRange(bytes, 126, bytes.length), played.toByteArray());
		}
	}

	@Test
	public void emptyTextThrowsBeforeAnyRequest() {
		// The service is already stopped, so the exception can only come from a check on the text
		// before any request is made.
		service.stop();
		assertThrows(IllegalArgumentException.class, () -> translate.translate("", "la", "en"));
	}

	@Test
	public void failedRequestsGiveNoAnswer() throws Exception {
		// The stub answers empty text with status 400, so nothing is played.
		MSTranslate.doTextToSpeech(MSTranslate.getTTSUrl("", "la"));
		assertEquals(0, played.size());
		// With no server, translate gives an empty string and getDictionary gives null, rather
		// than throwing.
		service.stop();
		assertEquals("", translate.translate("aqua", "la", "en"));
		assertNull(translate.getDictionary("aqua", "la", "en"));
	}
}
