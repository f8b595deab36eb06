/*
 * Static entry point that hands AVIF-to-JPEG conversion to the bundled local converter.
 */
package net.melvetec.img;

public class ImageConverter {

    private ImageConverter() {}

    public static boolean convertAvifToJpeg(String inputPath, String outputPath) {
        return AvifLocalConverter.convertAvifToJpeg(inputPath, outputPath);
    }
}
