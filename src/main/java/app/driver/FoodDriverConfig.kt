package app.driver

import configsource.ConfigSource

/** The driver app's configuration (FoodDriverApp registers a provider of it with ConfigRegistry). */
class FoodDriverConfig : ConfigSource
