/*
 * One sub-request of the file record functions 20 and 21: a file, the first record and the
 * number of 16-bit records. The reference type on the wire is always 6.
 */
package protocol;

/**
 * A run of records in a file.
 */
public final class FileRecord {
    private final int fileNumber;
    private final int recordNumber;
    private final int recordLength;

    /**
     * Creates a file record reference.
     * @param fileNumber The file number, 1 to 65535.
     * @param recordNumber The first record, 0 to 9999.
     * @param recordLength The number of records.
     */
    public FileRecord(final int fileNumber, final int recordNumber, final int recordLength) {
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.recordLength = recordLength;
    }

    /**
     * Returns the file number.
     * @return The file number.
     */
    public int getFileNumber() {
        return fileNumber;
    }

    /**
     * Returns the first record.
     * @return The record number.
     */
    public int getRecordNumber() {
        return recordNumber;
    }

    /**
     * Returns the number of records.
     * @return The length in 16-bit records.
     */
    public int getRecordLength() {
        return recordLength;
    }
}
