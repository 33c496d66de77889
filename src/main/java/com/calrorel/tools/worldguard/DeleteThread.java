package com.calrorel.tools.worldguard;

public class DeleteThread{

}
