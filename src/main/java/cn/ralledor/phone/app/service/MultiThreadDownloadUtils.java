/*
 * Splits one HTTP download into up to THREADS byte ranges and runs them in parallel on the shared
 * pool. Each range is written into a preallocated file at its own offset. An outer pool task finds
 * the size, starts the parts, waits for all of them and reports once. Every part adds its bytes to
 * one synchronized counter, which drives the percent. The volatile cancel flag stops the parts and
 * silences the final report.
 */
package cn.ralledor.phone.app.service;

import android.os.Handler;
import android.widget.ProgressBar;

import cn.ralledor.phone.app.util.ThreadPoolUntil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Downloads a file in THREADS ranged parts at once. Reports to the handler: 101 the total size in
 * bytes (obj Integer), 102 the percent (obj Integer), 103 the finished file (obj File), 104 failure.
 * A cancelled download reports nothing.
 */
public class MultiThreadDownloadUtils {
	private static final int THREADS = 3;
	private final String url;
	private final Handler handler;
	private volatile boolean cancelled;
	/**
	 * Stays -1 until a HEAD answer gives a size. Volatile because it is written on a pool thread
	 * and read on the part threads.
	 */
	private volatile int total = -1;
	/**
	 * done and percent change only inside the synchronized progress method.
	 */
	private int done;
	private int percent = -1;

	public MultiThreadDownloadUtils(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	/** Asks the server for the size (blocking) and sends 101; -1 if it is not known. */
	public int getTotalLenth() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(15000);
			// An error status leaves total unchanged; a missing Content-Length header makes it -1.
			if (conn.getResponseCode() < 400) {
				total = conn.getContentLength();
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A size of 0 is still reported as 101, although the download later treats 0 as unknown.
		if (total >= 0) {
			handler.obtainMessage(101, total).sendToTarget();
		}
		return total;
	}

	public void startMultiThreadDownload(final String savePath, final ProgressBar progress) {
		progress.setMax(100);
		ThreadPoolUntil.getInstance().run(new Runnable() {
			@Override
			public void run() {
				try {
					// The size is fetched only if not yet known; zero or unknown throws, which
					// reports 104.
					if (total <= 0 && getTotalLenth() <= 0) {
						throw new IOException("size unknown: " + url);
					}
					File file = new File(savePath);
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// Sizing the file up front lets each part seek to its offset and write on its
					// own.
					raf.setLength(total);
					raf.close();
					List<Future<?>> parts = new ArrayList<Future<?>>();
					// Ceiling division: 10 bytes gives blocks of 4, so the ranges are 0-3, 4-7 and
					// 8-9.
					int block = (total + THREADS - 1) / THREADS;
					for (int start = 0; start < total; start += block) {
						final int from = start;
						final int to = Math.min(start + block, total) - 1;
						parts.add(ThreadPoolUntil.getInstance().run(new Runnable() {
							@Override
							public void run() {
								try {
									downloadPart(savePath, from, to, progress);
								} catch (IOException e) {
									// Wrapped so the failure reaches part.get as an
									// ExecutionException and ends in the 104 branch.
									throw new RuntimeException(e);
								}
							}
						}));
					}
					for (Future<?> part : parts) {
						// Waits for every part. The first failed part jumps to the catch, even
						// while others still run.
						part.get();
					}
					if (!cancelled) {
						handler.obtainMessage(103, file).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!cancelled) {
						handler.sendEmptyMessage(104);
					}
				}
			}
		});
	}

	// Bytes from..to; a server that ignores Range sends the whole file, so the bytes before from are skipped.
	private void downloadPart(String savePath, int from, int to, ProgressBar progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
		RandomAccessFile raf = new RandomAccessFile(savePath, "rw");
		try {
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			// Status 200 means the whole file arrives, so the first from bytes are skipped to
			// reach this range.
			for (long skip = code == 200 ? from : 0; skip > 0;) {
				long n = in.skip(skip);
				if (n <= 0) {
					throw new IOException("short file");
				}
				skip -= n;
			}
			raf.seek(from);
			byte[] buf = new byte[8192];
			int left = to - from + 1;
			// Cancellation is checked once per buffer. A cancelled part returns normally, so get
			// does not fail.
			while (left > 0 && !cancelled) {
				// Reads are capped at the bytes left, so a part never writes into the next range.
				int n = in.read(buf, 0, Math.min(buf.length, left));
				if (n < 0) {
					throw new IOException("short file");
				}
				raf.write(buf, 0, n);
				left -= n;
				progress(n, progress);
			}
			in.close();
		} finally {
			raf.close();
			conn.disconnect();
		}
	}

	private synchronized void progress(int n, ProgressBar progress) {
		done += n;
		// Computed in long because done * 100 overflows int past about 21 MB. For example, 500 of
		// 2000 bytes gives 25.
		int p = (int) (done * 100L / total);
		// Sends only when the whole percent changes, so there are at most about 101 progress
		// messages.
		if (p != percent) {
			percent = p;
			progress.setProgress(p);
			handler.obtainMessage(102, p).sendToTarget();
		}
	}

	public void cancelHttpU() {
		cancelled = true;
	}
}
