package esac.archive.nxsa.xingest.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ImageParser {

	private static final Logger logger = Logger.getLogger(ImageParser.class.getName());

	/**
	 * Returns JPEG bytes of the image stretched to exactly the given size; aspect ratio is not
	 * kept.
	 */
	public static byte[] generateIcon(File sourceFile, int iconWidth, int iconHeight) throws IOException {

		logger.log(Level.DEBUG, "Reading source file...");

		BufferedImage sourceImageBuffered = ImageIO.read(sourceFile);

		if (sourceImageBuffered == null) {
			throw new IOException("Could not read source file [" + sourceFile + "] as an image");
		}

		// Resize

		Image originalImage = sourceImageBuffered.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);

		logger.log(Level.DEBUG, "Resizing image into buffer...");

		// RGB without alpha, because JPEG output here needs no transparency channel.
		BufferedImage resizeImageJpg = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_RGB);

		// Scaled image may not be fully loaded; drawing with a null observer relies on
		// getScaledInstance producing pixels synchronously for buffered sources.
		resizeImageJpg.createGraphics().drawImage(originalImage, 0, 0, null);

		logger.log(Level.DEBUG, "Image resized. Writing into buffer...");

		// Write into ByteArray

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(resizeImageJpg, "jpg", baos);
		logger.log(Level.DEBUG, "Image written");
		return baos.toByteArray();
	}



	/**
	 * Unlike the other variants, an unreadable source is only logged and no icon file is written;
	 * no exception reaches the caller.
	 */
	public static void generateIcon(File sourceFile, File iconFile, int iconWidth, int iconHeight) throws IOException {

		logger.log(Level.DEBUG, "Reading source file...");

		BufferedImage originalImage = ImageIO.read(sourceFile);

		if (originalImage != null) {
			logger.log(Level.DEBUG, "Source file read. Obtaining image type...");
			// TYPE_CUSTOM cannot be used to create a new BufferedImage, and JPEG holds no alpha
			// channel, so RGB is used for both.
			int type = originalImage.getType() == BufferedImage.TYPE_CUSTOM || originalImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_RGB : originalImage.getType();

			logger.log(Level.DEBUG, "Image type is " + type + ". Resizing image into buffer...");

			BufferedImage resizedImage = new BufferedImage(iconWidth, iconHeight, type);
			Graphics2D g = resizedImage.createGraphics();
			g.drawImage(originalImage, 0, 0, iconWidth, iconHeight, null);
			g.dispose();

			logger.log(Level.DEBUG, "Image resized. Writing from buffer into file...");

			// write returns false when no JPEG writer takes the image type
			if (!ImageIO.write(resizedImage, "jpg", iconFile)) {
				throw new IOException("Could not write [" + iconFile + "] as JPEG");
			}
			logger.log(Level.DEBUG, "Image written");
		} else {
			logger.log(Level.ERROR, "Could not read file [" + sourceFile + "]");
		}
	}


	/**
	 * Generates an image icon of specified width and heigh (it does not matter if the resultant icon is distorted)
	 * 
	 * @param sourceFile
	 *            Original image
	 * @param destinationFile
	 *            The resized image file
	 * @param iconWidth
	 *            The icon width
	 * @param iconHeight
	 *            The icon height
	 * @throws IOException
	 *             If any IO exception occurs
	 */
	public static void generateIconToFile(File sourceFile, File destinationFile, int iconWidth, int iconHeight) throws IOException {

		logger.log(Level.DEBUG, "Reading source file...");

		// Same as generateIcon returning bytes, but writes the JPEG straight to the destination
		// file.
		BufferedImage sourceImageBuffered = ImageIO.read(sourceFile);

		if (sourceImageBuffered == null) {
			throw new IOException("Could not read source file [" + sourceFile + "] as an image");
		}

		// Resize

		Image originalImage = sourceImageBuffered.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);

		logger.log(Level.DEBUG, "Resizing image into buffer...");

		BufferedImage resizeImageJpg = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_RGB);

		resizeImageJpg.createGraphics().drawImage(originalImage, 0, 0, null);

		logger.log(Level.DEBUG, "Image resized. Writing into buffer...");


		ImageIO.write(resizeImageJpg, "jpg", destinationFile);
		logger.log(Level.DEBUG, "Image written to [" + destinationFile + "]");
	}



	/**
	 * Generates a PNG image icon of specified width and heigh (it does not matter if the resultant icon is distorted)
	 * 
	 * @param sourceFile
	 *            Original image
	 * @param iconWidth
	 *            The icon width
	 * @param iconHeight
	 *            The icon height
	 * @return The PNG encoded icon bytes
	 * @throws IOException
	 *             If any IO exception occurs
	 */
	public static byte[] generateIconPng(File sourceFile, int iconWidth, int iconHeight) throws IOException {

		logger.log(Level.DEBUG, "Reading source file...");

		BufferedImage sourceImageBuffered = ImageIO.read(sourceFile);

		if (sourceImageBuffered == null) {
			throw new IOException("Could not read source file [" + sourceFile + "] as an image");
		}

		// Resize

		Image originalImage = sourceImageBuffered.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);

		logger.log(Level.DEBUG, "Resizing image into buffer...");

		// Drawn into RGB, so any transparency in the source is lost even though the output is PNG.
		BufferedImage resizeImagePng = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_RGB);

		resizeImagePng.createGraphics().drawImage(originalImage, 0, 0, null);

		logger.log(Level.DEBUG, "Image resized. Writing into buffer...");

		// Write into ByteArray

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(resizeImagePng, "png", baos);
		logger.log(Level.DEBUG, "Image written");
		return baos.toByteArray();
	}


	public static void main(String[] args) {
		try {

			File imageFile = new File("/home/exampleuser/temp/download-icon.png");
			// Uses the icon height for both sides, giving a 28 x 28 square icon.
			byte[] icon = generateIconPng(imageFile, Constants.ICON_HEIGH, Constants.ICON_HEIGH);
			String base64IconString = Base64.encodeBase64String(icon);
			System.out.println(base64IconString);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
