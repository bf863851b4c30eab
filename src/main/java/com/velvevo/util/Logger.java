package com.velvevo.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Logger {
    // Static member
	private static Hashtable loggers = new Hashtable();
    private static boolean echoToConsole = true;
    private static boolean storeRecords = true;
    private static Logger root = new Logger("");
    private static RecordStore store;
    private static long lastLogTime;

    // Static initializer
    static {
        loggers.put("", root);
        root.setParent(null);
        root.setLevel(LogLevel.WARNING);
    }

    // Member variables
    private String name;
    private Logger parent;
    private int knownSize;
    private LogLevel level;

    private Logger (String name) {
        this.name = name;
        lastLogTime = System.currentTimeMillis();
    }

    // Open the record store
    private static RecordStore openStore() 
    throws RecordStoreException {
        if(store==null) {
            store = RecordStore.openRecordStore("log", true);
        }
        return store;
    }

    // Close the record store
    private static void closeStore() {
        try {
            if(store!=null) store.closeRecordStore();
        } catch (RecordStoreException ex) {}
        store = null;
    }

    // Returns the nearest registered ancestor of the named logger.
    private static Logger findParent(String pathname) {
        if (pathname == null || pathname.length() == 0) return null;
        synchronized (loggers) {
            while (true) {
                int ix;
                ix = pathname.lastIndexOf('.');
                if (ix < 0) {
                    return root;
                }
                pathname = pathname.substring(0, ix);
                Logger trial = (Logger)(loggers.get(pathname));
                if (trial != null) {
                    return trial;
                }
            }
        }
    }

    // Return a logger's parent.
    private Logger getParent() {
        if (loggers.size() != knownSize) {
            setParent(findParent(name));
        }
        return parent;
    }

    // Change a logger's parent.
    private void setParent(Logger newParent) {
        parent = newParent;
        knownSize = loggers.size();
    }

    // Public Methods

    // Find or create a logger.
    public static synchronized Logger getLogger(String name) {
        Logger result = (Logger)loggers.get(name);
        if (result == null) {
            result = new Logger(name); 
            loggers.put(name, result); 
        } 
        return result;
    }

    // Set the log level specifying which message levels will be
    // logged by this logger.
	public final void setLevel(LogLevel newLevel) {
		level = newLevel;
	}

    // Log informational text
	public final void info(String msg) {
		log(LogLevel.INFO, msg);
	}

    // Log a message without Throwable data.
	private void log(LogLevel level, String msg) {
		logWithThrowable(level, msg, null);
	}

    // Log a message with an optional Throwable.
	private void logWithThrowable(LogLevel level, String msg, Throwable th) {
		if (level == null) level = LogLevel.FINE;
        
        // If not loggable, do nothing
		if (!isLoggable(level)) return;	

		// Build the full log record
        String threadName = Thread.currentThread().toString();
		long now = System.currentTimeMillis();
		long delta = now - lastLogTime;
        lastLogTime = now;
        long freemem = Runtime.getRuntime().freeMemory();
        long freespace = 0;
        // The store is shared by every logger, so it is opened and closed under the class lock.
        synchronized(Logger.class) {
            try {
                RecordStore store = openStore();
                freespace = store.getSizeAvailable();
            } catch (RecordStoreException ex) {
            } finally {
                closeStore();
            }
        }
           
		// Echo to the console if that's enabled.
		if (echoToConsole) {
            String newmsg = msg;
            if(th!=null) newmsg = msg + " " + th;
			System.out.println(
                threadName + '\t' +
				level.toString() + '\t' + 
				now + '\t' + 
				delta + '\t' + 
				freemem + '\t' + 
				freespace + '\t' + 
                newmsg);
		}

		// Put the record into the record store.
		if (!storeRecords) return;	

        // First, build the log record
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(baos);
        try {
            daos.writeInt(level.getValue());
            daos.writeLong(now);
            daos.writeLong(delta);
            daos.writeLong(freemem);
            daos.writeLong(freespace);

            if(msg==null) msg="";
            daos.writeUTF(msg);
            daos.writeUTF(th==null?"":th.toString());
            daos.flush();
        } catch (IOException iox) {
            // A message of more than 64K encoded bytes cannot be written, and no partial record
            // is stored.
            return;
        }
        byte[] logdata = baos.toByteArray();

        // Hold the class lock, shared by every logger, while putting the record to the store.
        synchronized(Logger.class) {
            boolean opened = (store==null);
            try {
                store = openStore();
                store.addRecord(logdata, 0, logdata.length);
            } catch (RecordStoreException ex) {
            } finally {
                if(opened) closeStore();
            }
        }
    }

    // Check if a message of the given level would actually be logged by this logger.
    private boolean isLoggable(LogLevel level) {
		if(level==null) return false;

        Logger logger = this;
        while (logger != null) {
            LogLevel l = logger.level;
            if (l != null) {
				if(l==LogLevel.OFF) return false;
                return (level.getValue()>=l.getValue());
            }
            logger = logger.getParent();
        }
        return false;

    }

}
