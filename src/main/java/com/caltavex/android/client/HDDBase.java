/*
 * Persists Serializable objects as files under the activity's internal files directory, optionally
 * in a subdirectory, wrapping each one in a SealedObject encrypted with a DES cipher built from a
 * key held in the code. Saving writes to a ".tmp" sibling first and renames it over the target
 * only when sealing produced an object. Loading first creates and saves a fresh instance through
 * the no-arg constructor when the file is missing, then reads the file and unseals it. Saves and
 * loads hold one static lock, so they run one at a time across every instance.
 */
package com.caltavex.android.client;

import android.app.Activity;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class HDDBase {
	/**
	 * Static, so the lock is shared by all HDDBase instances rather than one per activity.
	 */
	private static final Object	lockable = new Object();
	protected Activity activity;

	public HDDBase(Activity activity) {
		this.activity = activity;
	}
	
	public void saveObjectToDisk(Serializable object, String filename, String subdir) {
		synchronized(lockable){
			try {
				String tempfilename = filename + ".tmp";
				String filesdir = new ContextWrapper(this.activity).getFilesDir().getPath() + "/";
				if ( subdir != null ) {
					filesdir += subdir +"/";
					File destFolder = new File(filesdir);
					// The boolean result is ignored; if the folder cannot be made, the
					// FileOutputStream below throws and the outer catch swallows the error.
					destFolder.mkdirs(); // create folder(s) if it's non existent
				}
				File file = new File(filesdir+tempfilename);
				FileOutputStream fOut = new FileOutputStream(file); 
				SealedObject serialized;
				try {
					ObjectOutputStream osw = new ObjectOutputStream(fOut);
	
	
					// sealObject returns null when sealing fails; a null reference is then written
					// into the temp file, and the check below keeps the existing target file.
					serialized = sealObject(object);
					osw.writeObject(serialized);
					osw.close();
				} finally {
					fOut.close();
				}
				
				// If renameTo returns false, the delete below removes the new data and the
				// previous file stays as it was.
				if ( serialized!=null ) {// If serialization failed, do not overwrite the original file, as that will probably corrupt it
					File fileToRenameTo = new File(filesdir+filename);
					file.renameTo(fileToRenameTo);
				}
				
				// if a tempfile still exists, because we were interrupted in the middle of saving it, delete it.
				file = new File(filesdir+tempfilename);
				// After a successful rename the temp path no longer exists, so this delete only
				// has an effect when the rename was skipped or failed.
				file.delete();
				
			} catch (Exception ex) {
				// Error writing file
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns null on any failure, such as no accessible no-arg constructor, an I/O error, a wrong
	 * class or a failed decryption, because every exception is caught.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Serializable> T loadObjectFromDisk(String filename, Class<T> clazz, String subdir) {
		synchronized(lockable){
			T object = null;
			
			try{
				String filesdir = new ContextWrapper(this.activity).getFilesDir().getPath() + "/";
				if ( subdir != null )
					filesdir += subdir +"/";
				if ( !FileExists(filename, filesdir) ) {
						object = clazz.newInstance();
						// saveObjectToDisk takes lockable again, which works because Java monitors
						// are reentrant; if that save failed, opening the file below throws and
						// the method returns null.
						saveObjectToDisk(object, filename, subdir);
				}
				File file = new File(filesdir+filename);
				FileInputStream fIn = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fIn);
					SealedObject serialized = (SealedObject) ois.readObject();
					// getSealedObject returns null when unsealing fails, and clazz.cast(null)
					// gives null without throwing.
					object = clazz.cast(getSealedObject(serialized));
					ois.close();
				} finally {
					fIn.close();
				}
			}
			catch(Exception ex) {
				// Error reading file
				object = null;
			}		
			return object;
		}
	}
	
	/**
	 * Builds the same path as save and load, so it tells whether loadObjectFromDisk would read an
	 * existing file instead of creating one; it does not take the lock.
	 */
	protected boolean FilePathExists(String filename, String subdir) {
		String filesdir = new ContextWrapper(this.activity).getFilesDir().getPath() + "/";
		if ( subdir != null )
			filesdir += subdir +"/";
		return FileExists(filename, filesdir);
	}

	private boolean FileExists(String filename, String filesdir) {
		File file = new File(filesdir+filename);
		return file.exists();
	}
	
	/**
	 * Serializes and encrypts the object; returns null when sealing throws
	 * IllegalBlockSizeException or IOException.
	 */
	private SealedObject sealObject(Serializable object) {
		// Create Cipher
		Cipher desCipher = getCipher(Cipher.ENCRYPT_MODE);

		// Create SealedObject object
		try {
			return new SealedObject(object, desCipher);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Mirror of sealObject: decrypts with a DECRYPT_MODE cipher built from the same key, returning
	 * null on any of the four caught errors.
	 */
	private Object getSealedObject(SealedObject serialized) {
		// Create Cipher
		Cipher desCipher = getCipher(Cipher.DECRYPT_MODE);

		// Unseal the object 
		try {
			return serialized.getObject(desCipher);
				
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when key or cipher setup throws, and callers pass that null on.
	 */
	private Cipher getCipher(int mode) {
		Cipher desCipher = null;
		
		try {
			desCipher = getCipherThrowsException(mode);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		return desCipher;
	}

	/**
	 * Builds the key on every call; DESKeySpec takes the first 8 bytes of the string's bytes in
	 * the platform default charset and throws InvalidKeyException if there are fewer. ECB mode
	 * needs no IV, so a cipher built in decrypt mode here reverses one built in encrypt mode.
	 */
	private Cipher getCipherThrowsException(int mode) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException {
		String keyString = "DES_KEY_PLACEHOLDER";
		byte[] desKeyData = keyString.getBytes();

		// Create DES KeySpec
		DESKeySpec desKeySpec = new DESKeySpec(desKeyData);

		// Create a DES SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

		// Create Cipher
		Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		desCipher.init(mode, secretKey);
		return desCipher;
	}
}
