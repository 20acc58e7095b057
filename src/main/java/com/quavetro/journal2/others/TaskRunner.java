package com.quavetro.journal2.others;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TaskRunner
{
	private Context context;
	//app worker thread
	private final Thread threadWorker = new Thread()
	{

		@Override
		public void run()
		{
			// The worker thread gets its own looper, and the handler is created on that thread.
			Looper.prepare();
			synchronized (TaskRunner.this)
			{
				handlerWorker = new Handler();
				TaskRunner.this.notifyAll();
			}
			Looper.loop();
		}
	};

	//app main thread
	private Handler handlerMain;

	//app thread handle working
	private Handler handlerWorker;

	public TaskRunner(Context context)
	{
		this.context = context;
		handlerMain = new Handler(this.context.getMainLooper());
		// handlerWorker is assigned on the worker thread, so the constructor waits for it and
		// addTask can be called right after construction.
		threadWorker.start();
		synchronized (this)
		{
			while (handlerWorker == null)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}


	public void addTask(Runnable runnableWorking, Runnable runnableUpdate, Object object)
	{
		if(runnableWorking != null)
		{
			// The object tags the runnable so stopTask can remove it. A time of 0 is already past,
			// so it queues to run as soon as possible, in FIFO order.
			handlerWorker.postAtTime(runnableWorking, object, 0);
			if(runnableUpdate != null)
				addUpdateUIAction(runnableUpdate, object);
		}

	}

	public void stopTask(Object object)
	{
		// Only removes work still queued; a task already running continues, and its UI update may
		// already be queued.
		handlerWorker.removeCallbacksAndMessages(object);
	}

	private void addUpdateUIAction(final Runnable runnableUpdate, Object object)
	{
		Runnable appending = new Runnable()
		{

			@Override
			public void run()
			{
				handlerMain.post(runnableUpdate);

			}
		};

		// The UI update is queued on the worker after the task, so it reaches the main thread only
		// once the task has finished.
		handlerWorker.postAtTime(appending, object, 0);
	}
}
