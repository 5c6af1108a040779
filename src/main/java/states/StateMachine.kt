package states

/** A machine that goes through [State]s; its listeners are told each state it enters. */
class StateMachine {
    /** One state of the machine. */
    interface State
}
