package configsource

/** The app's configuration as a provider hands it to ConfigRegistry (FoodDriverApp registers the driver app's). */
interface ConfigSource
