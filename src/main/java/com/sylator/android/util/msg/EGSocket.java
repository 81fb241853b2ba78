/*
 * Runs a TCP client over java.nio channels for a JSON protocol in which each frame starts with an
 * 18-character header that carries the body length. The static login call opens its own
 * short-lived channel, writes a login request, reads one framed reply and passes it to MsgEntity
 * for a result code. For the long-lived session, the constructor sets host, port and charset, init
 * opens and registers the shared static channel, connect runs the connect request/response
 * exchange, and process starts a polling thread that passes readiness events to a HandlerListener.
 * readMsg, sendMsg, sendHeartPKG, sendImgPKG and the other I/O methods work directly on that
 * shared channel, so init must succeed before any of them or connect is called.
 */
package com.sylator.android.util.msg;

import android.util.Log;

import com.sylator.android.util.DnsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

public class EGSocket{
	
	private static final String TAG = "MsgEntity";
	/**
	 * The session channel and selector are static, so every instance and the static connect method
	 * share them; a later init replaces the ones opened earlier.
	 */
	private static SocketChannel channel = null;
	private static Selector selector = null;
	/**
	 * Used only by login, which opens and closes this pair on each call, separate from the session
	 * channel.
	 */
	private static SocketChannel shortChannel = null;
	private static Selector shortSelector = null;
	/**
	 * Static and overwritten by each constructor call; connect and the connect-ready branches
	 * reuse it.
	 */
	private static int port = -1;
	private static Charset charset = null;
	private static String encoding = null;
	/**
	 * Holds the last text decoded by readHeartResponse or readMsgResponse.
	 */
	private String response = null;
	/**
	 * Volatile because the worker thread started by process reads it while other threads may clear
	 * it through setActive.
	 */
	private volatile boolean isActive = true;
	private String host = null;
	/**
	 * Fixed 256-byte buffer used only by readHeartResponse, so a heartbeat reply longer than that
	 * arrives over several reads.
	 */
	private ByteBuffer buf = null;
	/**
	 * Last complete frame built by readMsg: the trimmed header followed by the trimmed body.
	 */
	private String data = null;
	
	/**
	 * Leaves buf, host and the static charset as they are, so the I/O methods need an instance
	 * built by the other constructor.
	 */
	public EGSocket() {
		super();
	}
	
	public EGSocket(String host, int port, String encoding) {
		super();
		this.host = host;
		EGSocket.port = port;
		EGSocket.encoding = encoding;
		isActive = true;
		buf = ByteBuffer.allocate(256);
		charset = Charset.forName(EGSocket.encoding);
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Returns 0 once the channel is connected and registered, or -1 after printing any exception.
	 */
	public int init() {
		try {
			// Opening with an address connects in blocking mode, so the channel is already
			// connected before it is switched to non-blocking.
			channel = SocketChannel.open(new InetSocketAddress(host, port));
			selector = Selector.open();
			// A channel must be non-blocking before it can be registered with a selector.
			channel.configureBlocking(false);
        	channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        	return 0;
		} catch (AsynchronousCloseException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (UnresolvedAddressException e) {
			e.printStackTrace();
		} catch (UnsupportedAddressTypeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the code from MsgEntity.JsonUserLoginResponse when a full frame arrives, or -1 on
	 * end of stream or any exception.
	 */
	public static int login(String account, String password, int loginType) {
		int loginResCode = 0;
		boolean isFinish = false;
		boolean isRegFinish = false;
		boolean rc = true;
		String host = "";
		// The port comes from the system property eg.im.oldport, or 5500 when that property is not
		// set.
		int port = Integer.getInteger("eg.im.oldport", 5500);
		String encoding = "UTF-8";
		Charset charset = null;
		StringBuilder data = new StringBuilder();
		byte[] buff = null;
		try {
			host = DnsUtil.dnsToIp(System.getProperty("eg.im.host", "chat.host.example"));
			shortChannel = SocketChannel.open(new InetSocketAddress(host, port));
			shortSelector = Selector.open();
			shortChannel.configureBlocking(false);
			shortChannel.register(shortSelector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			charset = Charset.forName("UTF-8");
			// The write branch sends the request first and sets isRegFinish, and only after that
			// does the read branch accept data. The loop ends only by returning.
			while (!isFinish) {
				shortSelector.select();
        		Set<SelectionKey> keys = shortSelector.selectedKeys();  
        		Iterator<SelectionKey> it = keys.iterator();           
        		while (it.hasNext()) {
        			SelectionKey key = it.next();
        			it.remove();
        			shortChannel = (SocketChannel) key.channel();
        			// This branch runs only if the channel is not yet connected, which
        			// open(address) above normally rules out.
        			if (key.isConnectable() && !shortChannel.isConnected()) {
        				Log.i(TAG, "channel connect");
        				InetAddress addr = InetAddress.getByName(null);
            			rc = shortChannel.connect(new InetSocketAddress(addr, port));
            			if (!rc) {
            				Log.i(TAG, "finish connect...");
            				shortChannel.finishConnect();
            				Log.i(TAG, "disconnected");
            			}
        			}
        			if (key.isReadable() && isRegFinish) {
        				String readStr = "";
        				int dataLen = 0;
        				// fixed-size message header
        				ByteBuffer buffer = ByteBuffer.allocate(18);
        				// readFully keeps reading until the 18-byte buffer is full, so a header
        				// split across packets is still read whole.
        				int len = readFully(shortChannel, buffer);
        				if (len < 0) {
        					return -1;
        				}
        				// If the header is invalid or the body arrives short, the frame is dropped
        				// and the loop waits for the next readable event.
        				if (len == 18) {
        					CharBuffer cb = charset.decode((ByteBuffer) buffer.flip());
        					readStr = cb.toString().trim();
        					if (MsgEntity.isHeadValid(readStr)) {
        						dataLen = MsgEntity.getJsonDataLen(readStr);
        						buffer = ByteBuffer.allocate(dataLen);
        						len = readFully(shortChannel, buffer);
        						if (len == dataLen) {
        							cb = charset.decode((ByteBuffer) buffer.flip());
        							// The header is kept in front of the body because MsgEntity
        							// parses the whole string, header included.
        							data.append(readStr).append(cb.toString().trim());
        							readStr = data.toString();
        							Log.i(TAG, "login read : " + readStr);
        							shortChannel.close();
        							shortSelector.close();
        							loginResCode = MsgEntity.JsonUserLoginResponse(readStr);
        							return loginResCode;
        						}
        					}
        				}
        			} 
        			// In non-blocking mode write may return 0, so the inner loop repeats until
        			// every byte is sent.
        			if (key.isWritable() && !isRegFinish) {
        				String pkg = MsgEntity.JsonUserLoginRequestPKG(account, password, loginType);
        				Log.i(TAG, "login write");
        				int totalCount = 0;
    					int count = 0;
        				// Lengths are counted in encoded bytes, not characters: a request of 10
        				// characters holding two 3-byte UTF-8 characters needs 14 bytes.
        				buff = pkg.getBytes(encoding);
        				int needSize = buff.length;
        				ByteBuffer byteBuff = ByteBuffer.allocate(needSize);
        				byteBuff.clear();
        				byteBuff.put(buff);
        				byteBuff.flip();
        				while (byteBuff.hasRemaining()) {
        					count = shortChannel.write(byteBuff);
        					totalCount += count;
        					Log.i(TAG, "totalCount = " + totalCount + ", count = " + count);
        				}
        				if (totalCount == needSize) {
        					Log.i(TAG, "login write " + totalCount + "bytes");
        					isRegFinish = true;
        				}
        			}
        		}
			} 
		} catch (AsynchronousCloseException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (UnresolvedAddressException e) {
			e.printStackTrace();
		} catch (UnsupportedAddressTypeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including after the success path has already closed both
			// objects; closing an already closed channel or selector has no effect.
			try {
				shortChannel.close();
				shortSelector.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Fills b until it has no space left and returns its position, or -1 at end of stream. On a
	 * non-blocking channel a read of 0 simply loops again, so this call waits for the data to
	 * arrive.
	 */
	private static int readFully(SocketChannel ch, ByteBuffer b) throws IOException {
		while (b.hasRemaining()) {
			if (ch.read(b) < 0) {
				return -1;
			}
		}
		// For a fresh buffer this equals its capacity: 18 for a header, or dataLen for a body.
		return b.position();
	}

	/**
	 * Returns 0 when MsgEntity.JsonUserConnectResponse gives 0; any other response, end of stream
	 * or exception ends the loop with -1.
	 */
	public static int connect() {
		boolean rc = true;
		boolean isFinish = false;
		boolean isRegFinish = false;
		StringBuilder data = new StringBuilder();
		byte[] buff = null;
		while (!isFinish) {
			try {
				// Uses the static selector and channel that init set up, so init must have run
				// first.
				selector.select();
		        Set<SelectionKey> keys = selector.selectedKeys();  
		        Iterator<SelectionKey> it = keys.iterator();           
		        while (it.hasNext()) {
        			SelectionKey key = it.next();
        			it.remove();
        			channel = (SocketChannel) key.channel();
        			if (key.isConnectable() && !channel.isConnected()) {
        				Log.i(TAG, "channel connect");
        				InetAddress addr = InetAddress.getByName(null);
            			rc = channel.connect(new InetSocketAddress(addr, port));
            			if (!rc) {
            				Log.i(TAG, "finish connect...");
            				channel.finishConnect();
            				Log.i(TAG, "disconnected");
            			}
        			}
        			if (key.isReadable() && isRegFinish) {
        				String readStr = "";
        				int dataLen = 0;
        				ByteBuffer buffer = ByteBuffer.allocate(18);
        				// A single read without looping: the header is used only if all 18 bytes
        				// arrive in one read, and the body likewise.
        				int len = channel.read((ByteBuffer) buffer.clear());
        				if (len < 0) {
        					return -1;
        				}
        				if (len == 18) {
        					CharBuffer cb = charset.decode((ByteBuffer) buffer.flip());
        					readStr = cb.toString().trim();
        					if (MsgEntity.isHeadValid(readStr)) {
        						dataLen = MsgEntity.getJsonDataLen(readStr);
        						buffer = ByteBuffer.allocate(dataLen);
        						len = channel.read((ByteBuffer) buffer.clear());
        						if (len == dataLen) {
        							cb = charset.decode((ByteBuffer) buffer.flip());
        							data.append(readStr).append(cb.toString().trim());
        							readStr = data.toString();
        							Log.i(TAG, "connect read : " + readStr);
        							isFinish = true;
        							isRegFinish = false;
        							int res = MsgEntity.JsonUserConnectResponse(readStr);
        							// A nonzero response has already set isFinish, so the loop
        							// exits after the current key set and the method falls through
        							// to -1.
        							if (res == 0) {
        								Log.i(TAG, "Connection established");
        								return res;
        							}
        						}
        					}
        				}
        			} 
        			if (key.isWritable() && !isRegFinish) {
        				String pkg = MsgEntity.JsonUserConnectRequestPKG();
        				Log.i(TAG, "connect write : " + pkg);
        				int totalCount = 0;
    					int count = 0;
        				buff = pkg.getBytes(encoding);
        				int needSize = buff.length;
        				ByteBuffer byteBuff = ByteBuffer.allocate(needSize);
        				byteBuff.clear();
        				byteBuff.put(buff);
        				byteBuff.flip();
        				while (byteBuff.hasRemaining()) {
        					count = channel.write(byteBuff);
        					totalCount += count;
        					Log.i(TAG, "connect totalCount = " + totalCount + ", count = " + count);
        				}
        				if (totalCount == needSize) {
        					Log.i(TAG, "connect write " + totalCount + "bytes");
        					isRegFinish = true;
        				}
        			}
		        }
			} catch (IOException e) {
				e.printStackTrace();
				isFinish = true;
			} catch (Exception e) {
				e.printStackTrace();
				isFinish = true;
			}
		}
		// Reached after a nonzero connect response or after an exception has ended the loop.
		return -1;
	}
	
	/**
	 * Starts a new thread on each call; it polls until isActive is false, then sleeps 100 ms
	 * between rounds.
	 */
	public void process(final HandlerListener hl) {    
        new Thread(){
            public void run(){
            	try {
            		// Checked once per round, so setActive(false) takes effect only after the
            		// current select returns and the current round finishes.
            		while (isActive) {
            			selector.select();
            	        Set<SelectionKey> keys = selector.selectedKeys();  
            	        Iterator<SelectionKey> it = keys.iterator();           
            	        while (it.hasNext()) {
            	        	SelectionKey key = it.next();
            	        	it.remove();
            	        	channel = (SocketChannel) key.channel();
            	        	if (key.isConnectable()) {
            	        		if (!channel.isConnected()) {
            	        			Log.i(TAG, "channel connect");
            	        			InetAddress addr = InetAddress.getByName(null);
	                    			boolean rc = channel.connect(new InetSocketAddress(addr, port));
	                    			if (!rc) {
	                    				Log.i(TAG, "finish connect...");
	                					channel.finishConnect();
	                    				Log.i(TAG, "disconnected");
	                    			}
            	        		}
                    		}
                        	// Readable and writable events are handed to the listener through the
                        	// synchronized read and write methods, so they never run at the same
                        	// time as the other synchronized I/O methods on this instance.
                        	if (key.isReadable()) {
            					read(hl);
                        	}
            				if (key.isWritable()) {
                        		write(hl);
                        	}
                    	}
            	        Thread.sleep(100);
            		}
            	} catch (IOException e) {
	            	// Any failure stops the loop; the listener gets error and then close from the
	            	// finally block.
	            	hl.error();
            		e.printStackTrace();
            	} catch (Exception e) {
	            	hl.error();
            		e.printStackTrace();
            	}
            	finally {
            		close(hl);
            	}
            }
        }.start();
    }
	
	/**
	 * Notifies the listener only; it does not close the channel, which close() does.
	 */
	public void close(HandlerListener hl) {
		hl.close();
	}

    public synchronized void read(HandlerListener hl) {
		hl.read();
	}
	
    public synchronized void write(HandlerListener hl) {
		hl.write();
	}

	/**
	 * process calls error, close, read and write on this listener.
	 */
	public interface HandlerListener {
        int connectRequest();
        int connectResponse();
        void error();
        void close();
        void read();
        void write();
    }
    
	/**
	 * Closes the shared static channel and selector, which affects every instance. Returns 0 on
	 * success and -1 on an exception.
	 */
	public int close() {
		try {
			if (channel != null) {
				channel.close();
			}
			if (selector != null) {
				selector.close();
			}
			Log.i(TAG, "closed");
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads one frame into data. Returns 0 on success and -1 when no bytes are ready, on end of
	 * stream, on a bad header, or when an image payload fails.
	 */
	public synchronized int readMsg() {
		try {
			String readStr = "";
			int dataLen = 0;
			int len = 0;
			ByteBuffer buffer = ByteBuffer.allocate(18);
			// A first plain read tells whether any bytes are ready; if none are (0 or -1), len is
			// not 18 and the method returns -1 without blocking.
			len = channel.read((ByteBuffer) buffer.clear());
			// After some bytes arrive, readFully waits for the rest of the 18-byte header.
			if (len > 0) {
				len = readFully(channel, buffer);
			}
			if (len == 18) {
				CharBuffer cb = charset.decode((ByteBuffer) buffer.flip());
				readStr = cb.toString().trim();
				if (MsgEntity.isHeadValid(readStr)) {
					dataLen = MsgEntity.getJsonDataLen(readStr);
					buffer = ByteBuffer.allocate(dataLen);
					len = readFully(channel, buffer);
					if (len == dataLen) {
						cb = charset.decode((ByteBuffer) buffer.flip());
						// Header and trimmed body are joined, so getData returns the header text
						// as well.
						data = readStr + cb.toString().trim();
						Log.i(TAG, "read : " + data);
						// type 43 carries an image whose base code follows the message
						if (43 == MsgEntity.getJsonDataType(readStr) && readImgBasecode(data) != 0) {
							return -1;
						}
						return 0;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Reads the raw image data that follows a type-43 frame, using the size that
	 * MsgEntity.MsgUnpackage parsed from json. Returns 0 after storing it without its "EG" suffix,
	 * or -1 otherwise.
	 */
	public synchronized int readImgBasecode(String json) {
		try {
			MsgEntity.MsgUnpackage(json);
			// A size of 0 skips the read loop and decodes an empty string, which fails the "EG"
			// check and returns -1.
			int needSize = MsgEntity.GetMsgImg().getBaseSize();
			if (needSize < 0) {
				return -1;
			}
			// Reads at most 8192 bytes at a time, so a large payload needs no single buffer of its
			// full size.
			int chunkSize = Math.min(needSize, 8192);
			ByteBuffer buf = ByteBuffer.allocate(chunkSize);
			ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
			int count;
			int off = 0;
			while (off != needSize) {
               buf.clear();
               // Capping the limit stops a read from running past the payload into the next frame.
               // For needSize 20000 the limits are 8192, 8192 and then 3616.
               buf.limit(Math.min(buf.capacity(), needSize - off));
               count = channel.read(buf);
               if (count < 0) {
            	   return -1;
               }
               // On a non-blocking channel count may be 0, and the loop then tries again until all
               // needSize bytes are in.
               if (count > 0) {
                   buf.flip();
                   out.write(buf.array(), 0, buf.limit());
                   off += buf.limit();
               }
            }
			// The bytes are decoded only once complete, so a multi-byte character split across
			// chunks is still decoded correctly.
			String baseCode = new String(out.toByteArray(), encoding);
			// base code is terminated by "EG"
			if (baseCode.endsWith("EG")) {
				baseCode = baseCode.substring(0, baseCode.length() - 2);
				MsgEntity.SetMsgImgBaseCode(baseCode);
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Only the first 100 characters go to the log. Returns 0 when every encoded byte has been
	 * written and -1 on an exception.
	 */
	public synchronized int sendMsg(String pkg) {
		try {
			int totalCount = 0;
			int count = 0;
			// length counts UTF-16 characters, so a multi-byte message under 100 characters is
			// logged whole.
			if (pkg.length() > 100) {
				Log.i(TAG, "msg write : " + pkg.substring(0, 100));
			} else {
				Log.i(TAG, "msg write : " + pkg);
			}
			byte[] buff = pkg.getBytes(encoding);
			int needSize = buff.length;
			ByteBuffer byteBuff = ByteBuffer.allocate(needSize);
			byteBuff.clear();
			byteBuff.put(buff);
			byteBuff.flip();
			while (byteBuff.hasRemaining()) {
				count = channel.write(byteBuff);
				totalCount += count;
			}
			// The loop exits only once the buffer is empty, so this check holds whenever no
			// exception was thrown.
			if (totalCount == needSize) {
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "msg write failed");
		return -1;
	}
	
	/**
	 * A single read into buffer, which is cleared first and left unflipped. Returns 0 if at least
	 * one byte arrived, and -1 when none did, at end of stream, or on error.
	 */
	public int read(ByteBuffer buffer) {
		try {
			int count = channel.read((ByteBuffer) buffer.clear());
			Log.i(TAG, "read " + count + "bytes");
			if (count > 0) {
				return 0;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "read failed");
		return -1;
	}
	
	/**
	 * Wraps the caller's array and writes until none of it remains, retrying after any write of 0
	 * bytes.
	 */
	public int write(byte[] buffer) {
		try {
			ByteBuffer byteBuff = ByteBuffer.wrap(buffer);
			int count = 0;
			while (byteBuff.hasRemaining()) {
				count += channel.write(byteBuff);
			}
			Log.i(TAG, "write " + count + "bytes");
			// An empty array writes nothing, so it returns -1 even though nothing failed.
			if (count > 0) {
				return 0;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "write failed");
		return -1;
	}
	
	/**
	 * Writes the heartbeat in the same way sendMsg writes a message, but logs the whole package.
	 */
	public synchronized int sendHeartPKG(String pkg) {
		Log.i(TAG, "heart write pkg = " + pkg);
		try {
			int totalCount = 0;
			int count = 0;
			byte[] buff = pkg.getBytes(encoding);
			int needSize = buff.length;
			ByteBuffer byteBuff = ByteBuffer.allocate(needSize);
			byteBuff.clear();
			byteBuff.put(buff);
			byteBuff.flip();
			while (byteBuff.hasRemaining()) {
				count = channel.write(byteBuff);
				totalCount += count;
			}
			if (totalCount == needSize) {
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "heart write failed");
		return -1;
	}
	
	/**
	 * Returns the trimmed text of whatever one read delivered, up to 256 bytes, or null when
	 * nothing was read.
	 */
	public String readHeartResponse() {
		try {
			// Reuses the instance buffer, so this method depends on buf having been allocated by
			// the three-argument constructor.
			int count = channel.read((ByteBuffer) buf.clear());
			if (count > 0) {
				response = charset.decode((ByteBuffer) buf.flip()).toString().trim();
				Log.i(TAG, "heart read: " + response);
	        	return response;	
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "heart read failed");
		return null;
	}
	
	/**
	 * Encodes pkg and sends it through write(byte[]), inheriting that method's result codes.
	 */
	public synchronized int sendMsgPKG(String pkg) {
		Log.i(TAG, "msg write pkg = " + pkg);
		try {
			byte[] buffWrite = pkg.getBytes(encoding);
			return write(buffWrite);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "msg write failed");
		return -1;
	}
	
	/**
	 * Like read(ByteBuffer), but decodes what was received into response and returns 0 instead of
	 * the text.
	 */
	public int readMsgResponse(ByteBuffer buffer) {
		try {
			int count = channel.read((ByteBuffer) buffer.clear());
			if (count > 0) {
				response = charset.decode((ByteBuffer) buffer.flip()).toString().trim();
				Log.i(TAG, "msg read: " + response);
	        	return 0;	
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "msg read failed");
		return -1;
	}

	/**
	 * Holds the last frame from readMsg, or null before the first one is read.
	 */
	public String getData() {
		return data;
	}

	/**
	 * Writes an image package in the same way sendMsg does, logging only the byte count after a
	 * full write.
	 */
	public synchronized int sendImgPKG(String pkg) {
		try {
			int totalCount = 0;
			int count = 0;
			byte[] buff = pkg.getBytes(encoding);
			int needSize = buff.length;
			ByteBuffer byteBuff = ByteBuffer.allocate(needSize);
			byteBuff.clear();
			byteBuff.put(buff);
			byteBuff.flip();
			while (byteBuff.hasRemaining()) {
				count = channel.write(byteBuff);
				totalCount += count;
			}
			if (totalCount == needSize) {
				Log.i(TAG, "img write " + totalCount + "bytes");
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "img write failed");
		return -1;
	}
	
}
