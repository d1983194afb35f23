/*
 * Adds a MIME type to Binary; equals and hashCode are inherited, so two FileBinary values with
 * equal bytes are equal even when their MIME types differ.
 */
package ln.base_data.other;

/**
 * The bytes of a file, with the file's MIME type.
 */
public class FileBinary extends Binary {

    public static final String TYPE = "file-binary";

    private final MimeType mimeType;

    public FileBinary(byte[] bytes, MimeType mimeType) {
        super(bytes);
        this.mimeType = mimeType;
    }

    @Override
    public String getDataType() {
        return TYPE;
    }

    public MimeType getMimeType() {
        return mimeType;
    }
}
