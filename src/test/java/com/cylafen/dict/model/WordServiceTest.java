/*
 * Tests WordService on the words table that a fresh MainActivity installs before each test. It
 * covers lookup by id, prefix search, adding and removing favourites, a 20-row cap on getAll and
 * search, and a check that search leaves no database file open.
 */
package com.cylafen.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.cylafen.dict.MainActivity;
import com.cylafen.dict.common.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordServiceTest {
	private MainActivity activity;
	private WordService service;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		service = new WordService(activity, "words");
	}

	private static List<String> langFroms(List<WordModel> words) {
		List<String> names = new ArrayList<String>();
		for (WordModel word : words)
			names.add(word.langFrom);
		return names;
	}

	@Test
	public void getByIdCutsTheHomonymDigitAndBreaksLines() {
		WordModel liber = service.getById(5);
		assertEquals("liber", liber.langFrom);
		assertEquals("book", liber.langTo);
		assertEquals("rose\nthe flower", service.getById(7).langTo);
		assertNull(service.getById(99));
	}

	@Test
	public void searchMatchesThePrefix() {
		assertEquals(List.of("liber", "liber", "libertas"), langFroms(service.search("liber")));
		// An apostrophe in the prefix must neither throw nor match anything.
		assertTrue(service.search("o'clock").isEmpty());
	}

	private static int openDatabaseFiles() throws Exception {
		// Counts this process's open descriptors that resolve to laen.db, which needs the Linux
		// /proc filesystem.
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().endsWith("laen.db"))
				open++;
		return open;
	}

	@Test
	public void searchLeavesNoDatabaseOpen() throws Exception {
		// Only the change is compared, so handles opened by launch do not count against search.
		int before = openDatabaseFiles();
		service.search("liber");
		assertEquals(before, openDatabaseFiles());
	}

	@Test
	public void favouritesAreAddedAndRemoved() {
		service.addToFav(3);
		service.addToFav(8);
		service.removeFromFav(3);
		assertEquals(List.of("vita"), langFroms(service.getFav()));
	}

	@Test
	public void getAllAndSearchStopAtTwentyRows() {
		DBHelper helper = new DBHelper(activity);
		// A separate helper adds 25 rows and is closed before WordService reads. The table then
		// holds 34 rows, so both calls must stop at 20, and amicus stays first.
		helper.openDatabase();
		for (int i = 0; i < 25; i++) {
			ContentValues word = new ContentValues();
			word.put("lang_from", "verbum" + i);
			word.put("lang_to", "word");
			helper.insert("words", word);
		}
		helper.close();
		List<WordModel> all = service.getAll();
		assertEquals(20, all.size());
		assertEquals("amicus", all.get(0).langFrom);
		assertEquals(20, service.search("verbum").size());
	}
}
