/*
 * Tests how XmlUtil.parserXMl reads saved scores. It uses a file under the app's external files
 * directory when one exists, and otherwise the private internal file of that name. Each UserData
 * element becomes a Score, and a missing name or score is left as null.
 */
package com.norvolio.games.gunball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.norvolio.games.gunball.model.Score;
import com.norvolio.games.gunball.utils.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the entries in the moto and userDataList elements that the parser expects. The
	 * try-with-resources closes the stream, so the file is complete before it is parsed.
	 */
	private static void write(OutputStream out, String userData) throws Exception {
		try (OutputStream o = out) {
			o.write(("<moto><userDataList>" + userData + "</userDataList></moto>").getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void readsTheExternalFileFirstElseTheInternalOne() throws Exception {
		// Only the internal file exists at first: three entries, one without a name and one
		// without a score.
		write(app.openFileOutput("moto.xml", Context.MODE_PRIVATE),
				"<UserData><name>Ann</name><score>120</score></UserData><UserData><score>90</score></UserData>"
						+ "<UserData><name>Bob</name></UserData>");
		List<Score> scores = XmlUtil.parserXMl(app, "moto.xml");
		assertEquals(3, scores.size());
		assertEquals("Ann", scores.get(0).getPlayer_name());
		assertEquals("120", scores.get(0).getScore());
		assertNull(scores.get(1).getPlayer_name());
		assertEquals("90", scores.get(1).getScore());
		assertNull(scores.get(2).getScore());

		// This path is the app's external files directory under its package name.
		File external = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.norvolio.games.gunball/files/moto.xml");
		external.getParentFile().mkdirs();
		write(new FileOutputStream(external), "<UserData><name>Cid</name><score>7</score></UserData>");
		// Now that the external file exists, it is read instead of the internal one: one score,
		// not three.
		scores = XmlUtil.parserXMl(app, "moto.xml");
		assertEquals(1, scores.size());
		assertEquals("Cid", scores.get(0).getPlayer_name());
	}

	@Test
	public void missingFileGivesNoScores() {
		// A file that exists in neither place gives an empty list, not null or an exception.
		assertEquals(0, XmlUtil.parserXMl(app, "none.xml").size());
	}
}
