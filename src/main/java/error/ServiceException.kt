package error

/** A service call that gave no usable answer (BenefitRepository). */
class ServiceException(message: String) : Exception(message)
