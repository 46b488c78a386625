/*
 * The reader is built once and never reset, so a later parse call resumes where the last one
 * stopped. The handler gets a private listener that relays each action and end-of-input call to
 * the listeners registered at that moment, under the same lock that guards adding and removing.
 */
package com.pelnelio.java.utils;

import com.pelnelio.java.utils.api.IActionParserListener;
import com.pelnelio.java.utils.api.ICanceler;
import com.pelnelio.java.utils.api.ILineHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an input stream line by line and passes each line to a line handler.
 * Actions reported by the handler are forwarded to all registered listeners.
 */
public class LineParser<T> {

	private final LineNumberReader reader;
	private final ILineHandler<T> handler;

	private final IActionParserListener<T> internalListener;
	private final List<IActionParserListener<T>> listeners = new ArrayList<>();

	public LineParser(InputStream is, ILineHandler<T> handler) {
		internalListener = new InternalActionListener();
		this.reader = new LineNumberReader(new InputStreamReader(is));
		this.handler = handler;
	}

	public void addActionListener(IActionParserListener<T> listener) {
		synchronized (listeners) {
			// A repeated add is ignored, so each listener is notified once per event.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeActionListener(IActionParserListener<T> listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void parse(T context) throws IOException {
		parse(context, null);
	}

	public void parse(T context, ICanceler canceler) throws IOException {
		try {
			// The canceler is checked before each read; a null canceler means reading to the end
			// of the stream.
			while ((canceler == null) || !canceler.isCanceled()) {
				String line = reader.readLine();
				if (line == null)
					return;

				if (handler != null) {
					try {
						// Handler exceptions are dropped and the next line is read; an IOException
						// from readLine propagates after endOfInput runs.
						handler.handle(context, line, internalListener);
					} catch (Exception ex) {
						// Don't let exceptions (runtime/etc) mess things up
					}
				}
			}
		} finally {
			// Being in finally, end of input is reported after end of stream, cancellation or a
			// read failure.
			if (handler != null)
				handler.endOfInput(context, internalListener);
		}
	}

	private class InternalActionListener implements IActionParserListener<T> {
		@Override
		public void parseAction(T context, String token, Object... values) {
			synchronized(listeners) {
				for (IActionParserListener<T> l : listeners)
					l.parseAction(context, token, values);
			}
		}

		@Override
		public void endOfInput(T context) {
			synchronized (listeners) {
				for (IActionParserListener<T> l : listeners) {
					l.endOfInput(context);
				}
			}
		}
	}



}
