package tv.accedo.xdk.app.util;

public class WebViewUtil {
  /**
   * If a brand name exists, it will replace {brand} inside the url
   *
   * @param baseURL - the base url with {brand} to be replaced
   * @param brandName - the name of the brand if there is one amd param exist
   *
   * @return branded url otherwise assign androidTV
   */
  public static String generateBrandedURL(String baseURL, String brandName) {
    String brand;
    if (brandName == null || brandName.trim().isEmpty()) {
      brand = "androidtv";
    } else {
      // Matching ignores case, and unknown brands fall back to androidtv like a missing one. For
      // example, "DishTV-NZ" with "/{brand}/app" gives "/freeview/app".
      switch (brandName.toLowerCase()) {
        case "tcl":
          brand = "tcl";
          break;

        case "panasonic":
          brand = "panasonic-androidtv";
          break;

        case "dishtv":
        case "dishtv-nz":
          brand = "freeview";
          break;

        default:
          brand = "androidtv";
          break;
      }
    }

    // Every {brand} is replaced, and a base URL without it comes back unchanged.
    return baseURL.replace("{brand}", brand);
  }

  /**
   * @param baseUserAgentString - the base user-agent to be inserted with branded version
   * @param brandedVersion - the specific branded version
   *
   * @return branded user-agent
   */
  public static String generateBrandedUserAgentString(String baseUserAgentString, String brandedVersion) {
    String brandedUserAgentString;
    // A null, blank or literal "unknown" version gives "UA|unknown" for base "UA". Otherwise "UA"
    // with "2.1" gives "UA|2.1".
    if (brandedVersion == null || brandedVersion.trim().isEmpty() || brandedVersion.equals("unknown")) {
      brandedUserAgentString = baseUserAgentString.concat("|unknown");
    } else {
      brandedUserAgentString = baseUserAgentString.concat("|" + brandedVersion);
    }

    return brandedUserAgentString;
  }
}
