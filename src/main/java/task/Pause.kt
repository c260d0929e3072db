package task

typealias Pause = script.Wait
