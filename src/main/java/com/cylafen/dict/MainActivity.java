/*
 * On creation, installs the word database through DBHelper and turns any failure into a
 * RuntimeException. It then shows the langFrom of each row that WordService.getAll returns for the
 * words table as a plain text list, so installing must come first.
 */
package com.cylafen.dict;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.model.WordModel;
import com.cylafen.dict.model.WordService;

import java.util.ArrayList;

public class MainActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new DBHelper(this).createDataBase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ArrayList<String> words = new ArrayList<String>();
		for (WordModel word : new WordService(this, "words").getAll())
			words.add(word.langFrom);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words));
	}
}
