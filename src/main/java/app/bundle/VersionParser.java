package app.bundle;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public abstract class VersionParser {

    /**
     * Only major version 4 is accepted, such as name-v4.11.zip or the patched name-v4.11.3.zip.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.zip");
    public static final Pattern PATCH_VERSION_PATTERN = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.[0-9]+\\.zip");

    /**
     * Returns true when newVersion should replace localVersion; a missing local version always
     * counts as older.
     */
    public static boolean isNewer(String newVersion, String localVersion) {
        if (localVersion == null) {
            // no version downloaded yet
            return true;
        }
        if (newVersion != null && newVersion.equals(localVersion)) {
            // same version
            return false;
        } else if (newVersion == null) {
            // no new version
            return false;
        }
        if (!isValidVersion(newVersion)) {
            // if the new version is not valid, then we shouldn't bother downloading it
            return false;
        }
        // A valid new version beats a local name that does not parse.
        if (isValidVersion(newVersion) && !isValidVersion(localVersion)) {
            return true;
        }
        // extract major, minor, and (if applicable) patch from each version
        String[] lv_major_minorArray = newVersion.split("\\.");
        String[] rv_major_minorArray = localVersion.split("\\.");
        String[] lv_major_ArrayFormatted = lv_major_minorArray[0].split("v");
        String[] rv_major_minorArrayFormatted = rv_major_minorArray[0].split("v");
        // the major number follows the last 'v', as the name itself may contain one
        int lv = Integer.parseInt(lv_major_ArrayFormatted[lv_major_ArrayFormatted.length - 1]);
        int rv = Integer.parseInt(rv_major_minorArrayFormatted[rv_major_minorArrayFormatted.length - 1]);

        // first compare major versions
        if (lv > rv) {
            return true;
        } else if (lv < rv) {
            return false;
        } else {
            lv = Integer.parseInt(newVersion.split("\\.")[1]);
            rv = Integer.parseInt(localVersion.split("\\.")[1]);

            // if major versions are equal, compare minor versions
            if (lv > rv) {
                return true;
            } else if (lv < rv) {
                return false;
            } else {
                // if this point is reached, both major and minor versions are equal

                // if neither versions have patches, then they are the same version
                if (!isPatchVersion(newVersion) && !isPatchVersion(localVersion)) {
                    return false;
                } else if ((isPatchVersion(newVersion)) && !isPatchVersion(localVersion)) {
                    // if new version has a patch but local doesn't, then the new version is more recent
                    return true;
                } else if ((isPatchVersion(newVersion)) && isPatchVersion(localVersion)) {
                    // if both have patch versions, compare them
                    lv = Integer.parseInt(newVersion.split("\\.")[2]);
                    rv = Integer.parseInt(localVersion.split("\\.")[2]);

                    // When patches are equal this returns false, so the two are treated as the
                    // same version.
                    return lv > rv;
                }

                // if local version has a patch but new version doesn't, then newVersion is not
                // newer
                return false;
            }
        }
    }

    // Return a version string without the 'blah-v' at the beginning
    public static String toVersionString(String versionWithName) {
        if (versionWithName == null) {
            return null;
        }
        String[] version = versionWithName.split("\\.");
        String major_str = version[0];
        if (major_str == null) {
            return null;
        }
        String[] majorParts = major_str.split("v");
        major_str = majorParts[majorParts.length - 1];
        int major = Integer.valueOf(major_str);
        int minor = Integer.valueOf(versionWithName.split("\\.")[1]);
        if (!isPatchVersion(versionWithName)) {
            return major + "." + minor;
        }
        int patch = Integer.valueOf(versionWithName.split("\\.")[2]);
        return major + "." + minor + "." + patch;
    }

    /**
     * Extract bundle filename from URL
     */
    public static String getRemoteFilename(String url) throws URISyntaxException {
        String result = null;
        URI uri = new URI(url);
        String urlPath = uri.getPath();
        String[] urlItems = urlPath.split("/");
        if (urlItems.length > 0) {
            result = urlItems[urlItems.length - 1];
            SvgLog.d(VersionParser.class.getSimpleName(), "getRemoteFilenameFromUrl name[" + result + "]");
        } else {
            SvgLog.e(VersionParser.class.getSimpleName(), "getRemoteFilenameFromUrl NULL");
        }
        return result;

    }

    public static boolean isValidVersion(String version) {
        if (version == null) {
            return false;
        }
        if (!(VERSION_PATTERN.matcher(version).matches() || PATCH_VERSION_PATTERN.matcher(version).matches())) {
            return false;
        } else {
            boolean returnValue = false;
            try {
                String[] majorMinorArray = version.split("\\.");
                // With .zip at the end, even an unpatched name splits into three parts, so the
                // length check passes for both patterns.
                if (majorMinorArray.length > 2 && majorMinorArray[1].matches("\\d+")) {
                    returnValue = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return returnValue;
        }
    }

    // patch patterns are in the form q-v4.11.3.zip, where the 3 is the patch number
    public static boolean isPatchVersion(String version) {
        if (isValidVersion(version)) {
            String[] majorMinorPatchArray = version.split("\\.");
            // A patched name splits into four parts: name and major, minor, patch, and zip.
            return majorMinorPatchArray.length == 4 && majorMinorPatchArray[2].matches("\\d+");
        } else {
            return false;
        }
    }
}
