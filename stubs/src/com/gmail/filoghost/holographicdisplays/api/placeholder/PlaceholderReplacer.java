// Stand-in for the HolographicDisplays API, which no registry serves.
package com.gmail.filoghost.holographicdisplays.api.placeholder;

public interface PlaceholderReplacer {
    String update();
}
