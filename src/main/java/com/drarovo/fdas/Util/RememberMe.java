/*
 * Mirrors one private app file in two fields. readFile loads them, the getters return them, and
 * saveFile rewrites the file and then updates the fields. Until readFile runs, both getters return
 * empty strings.
 */
package com.drarovo.fdas.Util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * The log-in screen's remember-me file: the e-mail on its first line, the password on its
 * second. Saving "" and "" forgets them.
 */
public class RememberMe {

	private static final String FILE_NAME = "remember_me";
	private String email = "";
	private String pin = "";

	public void readFile(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME), "UTF-8"));
			String line = reader.readLine();
			email = line == null ? "" : line;
			line = reader.readLine();
			pin = line == null ? "" : line;
			reader.close();
		} catch (FileNotFoundException e) {
			email = "";
			pin = "";
		} catch (IOException e) {
			// Other read errors are only printed, so the fields keep whatever they held before.
			e.printStackTrace();
		}
	}

	public String getEmail() {
		return email;
	}

	public String getPin() {
		return pin;
	}

	public void saveFile(String email, String pin, Context context) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE), "UTF-8");
			writer.write(email + "\n" + pin + "\n");
			writer.close();
			// The fields change only after the write succeeded, so when it fails they still match
			// the old file.
			this.email = email;
			this.pin = pin;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
