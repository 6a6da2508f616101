package chart

/** What the income chart draws, per bar: its item, labels and heights (ChartDataAdapter gives them). */
interface ChartData {
    fun getCount(): Int

    fun getItem(position: Int): ChartItemData?

    fun getOrderLabel(position: Int): String?

    fun getMoneyText(position: Int, withSymbol: Boolean): String?

    fun getBarHeights(): List<Float>?

    fun getDateLabel(position: Int): String?
}
