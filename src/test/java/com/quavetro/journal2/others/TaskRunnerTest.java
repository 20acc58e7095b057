package com.quavetro.journal2.others;

import static org.junit.Assert.assertTrue;

import com.quavetro.journal2.JournalTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class TaskRunnerTest {

	@Test
	public void aTaskAddedRightAfterConstructionRuns() throws Exception {
		TaskRunner runner = new TaskRunner(RuntimeEnvironment.getApplication());
		CountDownLatch ran = new CountDownLatch(1);
		runner.addTask(ran::countDown, null, runner);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
