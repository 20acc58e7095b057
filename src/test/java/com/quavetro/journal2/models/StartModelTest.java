package com.quavetro.journal2.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.stubs.StandIns;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class StartModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void hold(int versionCode, String versionName) throws Exception {
		Files.writeString(new File(folder.getRoot(), "version.properties").toPath(),
				"versionCode=" + versionCode + "\nversionName=" + versionName + "\npackage=journal2.apk\n");
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServiceHoldsANewerVersion() throws Exception {
		hold(2, "1.1");
		Process standIns = StandIns.launch(folder.getRoot().getPath());
		try {
			StartModel model = new StartModel(RuntimeEnvironment.getApplication());
			assertArrayEquals(new String[] { "http://app.update-service.example/download/journal2.apk", "1.1" },
					model.hasUpdate());

			hold(1, "1.0");
			assertNull(model.hasUpdate());
		} finally {
			standIns.destroy();
			standIns.waitFor();
		}
	}
}
