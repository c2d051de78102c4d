/*
 * Stores int arrays in a MIDP record store held in a shared static field, which openStore must set
 * before any save or load. saveInts encodes the ints into bytes for saveRecord; loadInts gets a
 * record through loadRecord and decodes it back into the caller's array. Errors are printed, never
 * thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {

    /* static fields */
    public static RecordStore recordStore;

    /**
     * open the record store
     */
    public static final void openStore(String storeName, boolean createIfNecessary) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, createIfNecessary);
        } catch (Exception ex1) {
            System.out.println(new StringBuffer().append("open ").append(storeName).append(" record store error: ").append(ex1.getMessage()).toString());
        }
    }

    /**
     * write record into store
     */
    public static final void saveRecord(int recordID, byte[] data) {
        try {
            // Record IDs start at 1, so an ID above the current count is appended and anything
            // else overwrites; on an empty store saveRecord(1, ...) adds a record, and later calls
            // with ID 1 replace it. addRecord ignores recordID and uses the store's next ID.
            if (recordID > recordStore.getNumRecords()) {
                recordStore.addRecord(data, 0, data.length);
            }else{
                recordStore.setRecord(recordID, data, 0, data.length);
            }
        } catch (Exception ex1) {
            System.out.println(new StringBuffer().append("add ").append(recordID).append(" record error: ").append(ex1.getMessage()).toString());
        }
    }

    /**
     * save INTs as record data
     */
    public static final void saveInts(int recordID, int[] intData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Each int becomes 4 big-endian bytes, so three ints make a 12-byte record.
        for (int i = 0; i < intData.length; i++) {
            try {
                dos.writeInt(intData[i]);
            } catch (Exception ex1) {
                System.out.println(new StringBuffer().append("write data[").append(i).append("] int error: ").append(ex1.getMessage()).toString());
            }
        }
        saveRecord(recordID, baos.toByteArray());
    }

    /**
     * load INTs from record data
     */
    public static final void loadInts(int recordID, int[] intData) {
        byte[] recordData = loadRecord(recordID);
        if (recordData != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
            DataInputStream dis = new DataInputStream(bais);
            // Slots are filled in order; if the record holds fewer ints, the remaining reads fail
            // and those slots keep their old values, so a 2-int record read into a 3-slot array
            // leaves slot 2 unchanged. A record that can't be read leaves the whole array
            // untouched.
            for (int i = 0; i < intData.length; i++) {
                try {
                    intData[i] = dis.readInt();
                } catch (Exception ex1) {
                    System.out.println(new StringBuffer().append("read data[").append(i).append("] int error: ").append(ex1.getMessage()).toString());
                }
            }
        }
    }

    /**
     * get data byte[] from record store
     */
    public static final byte[] loadRecord(int recordID) {
        byte[] recordData = null;
        try {
            recordData = recordStore.getRecord(recordID);
        } catch (Exception ex1) {
            System.out.println(new StringBuffer().append("get record byte[] error: ").append(ex1.getMessage()).toString());
        }

        return recordData;
    }
}
