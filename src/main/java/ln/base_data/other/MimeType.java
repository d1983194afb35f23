/*
 * Formats a FileBinary can declare: SVG and three raster types.
 */
package ln.base_data.other;

public enum MimeType {
    SVG, PNG, JPEG, GIF
}
