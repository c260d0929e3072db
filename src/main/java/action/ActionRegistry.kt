package action

import kotlin.reflect.KClass

/** Makes actions by their class, each from the factory registered for it. */
class ActionRegistry {
    private val factories = HashMap<KClass<out Action>, () -> Action>()

    fun register(type: KClass<out Action>, factory: () -> Action) {
        factories[type] = factory
    }

    fun create(type: KClass<out Action>): Action = factories.getValue(type)()
}
