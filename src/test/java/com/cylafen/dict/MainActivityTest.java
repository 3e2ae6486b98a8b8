/*
 * Robolectric tests of the install step in MainActivity: a first launch copies and lists nine
 * words, a later launch keeps rows written earlier, and a corrupt leftover file is replaced. When
 * external storage is mounted, the file goes under laen on external storage and not into the app's
 * databases folder.
 */
package com.cylafen.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListAdapter;

import com.cylafen.dict.model.WordService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity launch() {
		// setup() runs onCreate, so the database copy and the list adapter exist once this
		// returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static File appDatabase() {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/laen.db");
	}

	@Test
	public void firstLaunchInstallsAndListsTheWords() {
		MainActivity activity = launch();
		ListAdapter words = activity.getListAdapter();
		assertEquals(9, words.getCount());
		assertEquals("amicus", words.getItem(0));
		assertEquals("liber", words.getItem(3));
		assertTrue(appDatabase().exists());
	}

	@Test
	public void secondLaunchKeepsTheInstalledDatabase() {
		// Marks id 3 in the first launch's database. If the second launch overwrote the file,
		// getFav would be empty and get(0) would throw.
		new WordService(launch(), "words").addToFav(3);
		assertEquals("aqua", new WordService(launch(), "words").getFav().get(0).langFrom);
	}

	@Test
	public void brokenLeftoverIsCopiedAfresh() throws Exception {
		File leftover = appDatabase();
		leftover.getParentFile().mkdirs();
		// Plain text sits where the database belongs, and the launch must still end with nine
		// listed rows.
		Files.write(leftover.toPath(), "not a database".getBytes());
		assertEquals(9, launch().getListAdapter().getCount());
	}

	@Test
	public void mountedExternalStorageHoldsTheDatabase() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = launch();
		assertEquals(9, activity.getListAdapter().getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "laen/laen.db").exists());
		assertFalse(appDatabase().exists());
	}
}
